package sdg.local.utils.comparator;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Derivative;

/** Holds for a derivative of the given name. */
public class DerivativeByName extends List.Pred<Derivative> {
	String name;

	public DerivativeByName(String name) {
		this.name = name;
	}

	public boolean huh(Derivative d) {
		return d.name.equals(name);
	}
}
