/*
 * Rewrites the quality of each finished product in a player's transactions. `setQs` rebuilds the
 * transaction through this combiner. Each `FinishTrans` gets a quality computed from its
 * derivative's raw material and the product's own assignment, while other transactions come back
 * as they were.
 */
package sdg.admin.utils;

import edu.neu.ccs.demeterf.Bc;
import edu.neu.ccs.demeterf.Control;
import edu.neu.ccs.demeterf.Traversal;

import gen.Derivative;
import gen.FinishTrans;
import gen.FinishedProduct;
import gen.PlayerTransaction;
import gen.RawMaterial;
import gen.Store;
import gen.Transaction;

import sdg.local.utils.ComputeQuality;
import sdg.local.utils.DerivativesFinder;

public class SetQualities extends Bc{
	private Store store;
	
	public SetQualities(Store s) {
		this.store = s;
	}
	
	public Transaction combine(Transaction trans) {
		return trans;
	}
	
	public FinishTrans combine(FinishTrans trans) {
		Derivative d = DerivativesFinder.derByName(store, trans.derivativeName());
		// The derivative must already carry its raw material, or `inner()` has nothing to return.
		return new FinishTrans(trans.derivativeName(), setQual(d.optraw.inner(), trans.finish));
	}
	
	public static PlayerTransaction setQs(PlayerTransaction pTrans, Store s, Control c) {
		return (PlayerTransaction) new Traversal(new SetQualities(s), c).traverse(pTrans);
	}
	
	private FinishedProduct setQual(RawMaterial rm, FinishedProduct fp) {
		return new FinishedProduct(fp.ip, ComputeQuality.quality(rm, fp.ip.assignment));
	}
}
