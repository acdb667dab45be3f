/*
 * Supplies one shared predicate per transaction class for filtering transaction lists. All five
 * are built by the same factory when the class loads.
 */
package sdg.local.utils.comparator;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.BuyTrans;
import gen.CreateTrans;
import gen.DeliverTrans;
import gen.FinishTrans;
import gen.ReofferTrans;
import gen.Transaction;

/** Predicates that pick out each kind of transaction. */
public class TTypeComparators {
	public static final List.Pred<Transaction> buy = of(BuyTrans.class);
	public static final List.Pred<Transaction> create = of(CreateTrans.class);
	public static final List.Pred<Transaction> deliver = of(DeliverTrans.class);
	public static final List.Pred<Transaction> finish = of(FinishTrans.class);
	public static final List.Pred<Transaction> reoffer = of(ReofferTrans.class);

	/**
	 * Uses Class.isInstance, so a predicate also matches subclasses of its class and never matches
	 * null.
	 */
	static List.Pred<Transaction> of(final Class<? extends Transaction> c) {
		return new List.Pred<Transaction>() {
			public boolean huh(Transaction t) { return c.isInstance(t); }
		};
	}
}
