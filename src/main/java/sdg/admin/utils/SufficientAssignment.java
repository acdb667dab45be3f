/*
 * Tells whether an assignment settles a raw material. `good` reduces the material by each literal,
 * then traverses it. A constraint counts only if its `r.v` is 0 or 255, `fold` ANDs the results,
 * and parts with no constraints count as true.
 */
package sdg.admin.utils;

import edu.neu.ccs.demeterf.TUCombiner;

import gen.Assignment;
import gen.Constraint;
import gen.Literal;
import gen.RawMaterial;

import sdg.local.utils.ComputeQuality;

public class SufficientAssignment extends TUCombiner<Boolean>{
	
	@Override
	public Boolean combine() {return true;}
	
	public Boolean combine(Constraint c) {
		if (c.r.v == 0 || c.r.v == 255){
			return true;
		}
		return false;
	}
	
	public Boolean fold(Boolean a, Boolean b) {
		if (a && b) {
			return true;
		}
		return false;
	}
	
	public static boolean good(RawMaterial rm, Assignment a){
		for(Literal next : a.literals) {
			rm = ComputeQuality.reduce(rm, next);
		}
		return traverse(rm, new SufficientAssignment());
	}
}
