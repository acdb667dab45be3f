package sdg.local.utils.comparator;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Derivative;

/** Matches two derivatives of the same name. */
public class DerivativeComp extends List.Comp<Derivative> {
	public boolean comp(Derivative p, Derivative q) {
		return p.name.equals(q.name);
	}
}
