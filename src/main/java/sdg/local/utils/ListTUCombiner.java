package sdg.local.utils;

import edu.neu.ccs.demeterf.TUCombiner;
import edu.neu.ccs.demeterf.demfgen.lib.List;

/**
 * A TUCombiner that collects lists: it starts empty and folds by appending.
 */
public class ListTUCombiner<X> extends TUCombiner<List<X>> {

	public List<X> combine() {
		return List.create();
	}

	public List<X> fold(List<X> a, List<X> b) {
		for (X x : b) a = a.append(x);
		return a;
	}
}
