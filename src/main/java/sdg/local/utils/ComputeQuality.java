package sdg.local.utils;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Assignment;
import gen.Constraint;
import gen.Literal;
import gen.Quality;
import gen.RawMaterial;
import gen.RawMaterialInstance;
import gen.RelationNr;
import gen.Variable;

/**
 * The quality of an assignment for a raw material. A constraint's relation number r holds under
 * the values (x, y, z) of its three variables, in order, when bit 4x+2y+z of r is 1.
 */
public class ComputeQuality {

	/**
	 * A copy of rm where each constraint on the literal's variable has r reduced by fixing that
	 * variable to the literal's value; once all its variables are fixed, r is 0 or 255.
	 */
	public static RawMaterial reduce(RawMaterial rm, final Literal lit) {
		List<Constraint> cs = rm.instance.cs.map(new List.Map<Constraint, Constraint>() {
			public Constraint map(Constraint c) {
				int r = c.r.v;
				int weight = 4;
				for (Variable v : c.vs) {
					if (v.equals(lit.var) && weight > 0) r = fix(r, weight, lit.value);
					weight /= 2;
				}
				return new Constraint(new RelationNr(r), c.vs);
			}
		});
		return new RawMaterial(new RawMaterialInstance(cs, rm.instance.secret));
	}

	// bit k of the result is the bit of r where the variable of this weight has the given value
	static int fix(int r, int weight, boolean value) {
		int res = 0;
		for (int k = 0; k < 8; k++) {
			int from = value ? (k | weight) : (k & ~weight);
			if (((r >> from) & 1) == 1) res |= 1 << k;
		}
		return res;
	}

	/**
	 * The share of rm's constraints that hold under the assignment (0 for no constraints).
	 */
	public static Quality quality(RawMaterial rm, Assignment a) {
		for (Literal lit : a.literals) rm = reduce(rm, lit);
		int sat = 0;
		for (Constraint c : rm.instance.cs) if (c.r.v == 255) sat++;
		return new Quality(rm.instance.cs.isEmpty() ? 0 : (double) sat / rm.instance.cs.length());
	}
}
