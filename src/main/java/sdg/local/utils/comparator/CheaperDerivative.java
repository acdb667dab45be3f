package sdg.local.utils.comparator;

import gen.Derivative;

/** Holds for a derivative of the same type as the given one, at its price or less. */
public class CheaperDerivative extends SameDerivativeByType {
	public CheaperDerivative(Derivative d) {
		super(d);
	}

	public boolean huh(Derivative d) {
		return super.huh(d) && d.price.val <= der.price.val;
	}
}
