package sdg.local.utils.comparator;

import gen.Derivative;

/** Holds for a derivative of the same name as the given one. */
public class SameDerivative extends DerivativeByName {
	public SameDerivative(Derivative d) {
		super(d.name);
	}
}
