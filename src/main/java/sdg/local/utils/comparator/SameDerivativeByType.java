package sdg.local.utils.comparator;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Derivative;

/** Holds for a derivative of the same type as the given one. */
public class SameDerivativeByType extends List.Pred<Derivative> {
	Derivative der;

	public SameDerivativeByType(Derivative d) {
		der = d;
	}

	public boolean huh(Derivative d) {
		return d.type.equals(der.type);
	}
}
