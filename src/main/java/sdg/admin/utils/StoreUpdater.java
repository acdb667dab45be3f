/*
 * Applies one player's transactions to the store. `updateStore` traverses the transaction with a
 * `StoreUpdater`. Each `combine` changes `PlayerStore` pairs and reassigns the `store` field, so
 * the store passes from one transaction to the next in traversal order. After traversal the field
 * is read back, and the lists that the combines return go unused there. Create and reoffer add to
 * the player's for-sale list, buy moves a derivative from the seller's for-sale list to the
 * buyer's bought list, and deliver and finish replace an entry in a bought list.
 */
package sdg.admin.utils;

import edu.neu.ccs.demeterf.Control;
import edu.neu.ccs.demeterf.TUCombiner;
import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.BuyTrans;
import gen.CreateTrans;
import gen.DeliverTrans;
import gen.Derivative;
import gen.FinishTrans;
import gen.Pair;
import gen.Player;
import gen.PlayerID;
import gen.PlayerStore;
import gen.PlayerTransaction;
import gen.ReofferTrans;
import gen.Store;
import gen.Transaction;

import sdg.admin.Util;
import sdg.local.utils.DerivativesFinder;
import sdg.local.utils.ListTUCombiner;
import sdg.local.utils.comparator.SameDerivative;

public class StoreUpdater extends ListTUCombiner<Pair<PlayerID, PlayerStore>>{
	private PlayerID pID;
	Pair<PlayerID, PlayerStore> playerStore;
	private Store store;
	private Player p;
	
	public StoreUpdater(Player player, Store st) {
		this.store = st;
		this.pID = player.id;
		this.p = player;
	}
	
	static List<Derivative> empty = List.create();
	/**
	 * Adds an empty `PlayerStore` for a player who has none yet, so that a new player's first
	 * transaction finds a pair to change.
	 */
	Pair<PlayerID, PlayerStore> getPlayerStore(){
		if (!store.contains(pID)) {
			store = store.add(new Pair<PlayerID, PlayerStore>(pID, new PlayerStore(empty,empty)));
		}
		return store.getStorePair(pID);
	}
	
	
	
	public static Store updateStore(Store store, PlayerTransaction pTrans) {
		StoreUpdater update = new StoreUpdater(pTrans.player, store);
		// The return value is dropped, because the result lives in `update.store`.
		TUCombiner.traverse(pTrans, update, Control.builtins(Derivative.class, Transaction.class));
		return update.store;
	}
	
	List<Pair<PlayerID, PlayerStore>> combine(BuyTrans trans) {
		Derivative d = DerivativesFinder.derByName(store, trans.derivativeName());
		Pair<PlayerID, PlayerStore> pStore = getPlayerStore();
		pStore.b.bought = pStore.b.bought.push(d.buy(pID));
		
		// The seller's pair is looked up without `getPlayerStore`, so the seller must already have
		// an entry in the store.
		Pair<PlayerID, PlayerStore> pStore2 = store.getStorePair(d.seller);
		pStore2.b.forSale = pStore2.b.forSale.remove(new SameDerivative(d));
		store = store.replace(pStore);
		store = store.replace(pStore2);
		return List.create(pStore, pStore2);
	}
	
	List<Pair<PlayerID, PlayerStore>> combine(FinishTrans trans) {
		Derivative d = DerivativesFinder.derByName(store, trans.derivativeName());
		Pair<PlayerID, PlayerStore> pStore = getPlayerStore();
		// Swaps the matching bought entry for its finished form, using the product from the
		// transaction.
		pStore.b.bought = pStore.b.bought.replace(new SameDerivative(d), d.finish(trans.finish));
		store = store.replace(pStore);
		return List.create(pStore);
	}
	
	List<Pair<PlayerID, PlayerStore>> combine(CreateTrans trans) {
		// The creating player becomes the seller of the new derivative.
		Derivative d = new Derivative(trans.derivativeName(), pID, trans.price, trans.type);
		Pair<PlayerID, PlayerStore> pStore = getPlayerStore();
		pStore.b.forSale = pStore.b.forSale.push(d);
		store = store.replace(pStore);
		return List.create(pStore);
	}
	
	List<Pair<PlayerID, PlayerStore>> combine(DeliverTrans trans) {
		Derivative d = DerivativesFinder.derByName(store, trans.derivativeName());
		// Changes the buyer's store, not the current player's, and needs the derivative to have a
		// buyer set.
		Pair<PlayerID, PlayerStore> pStore = store.getStorePair(d.optbuyer.inner());
		pStore.b.bought = pStore.b.bought.replace(new SameDerivative(d), d.deliver(trans.rawMat));
		store = store.replace(pStore);
		return List.create(pStore);
	}
	
	List<Pair<PlayerID, PlayerStore>> combine(ReofferTrans trans) {
		Pair<PlayerID, PlayerStore> pStore = getPlayerStore();
		Derivative d = DerivativesFinder.derByName(store, trans.derivativeName()).reoffer(pID, trans.price);
		// The reoffered derivative takes a name from `Util.freshName` instead of keeping the one
		// it was bought under.
		d.name = Util.freshName(p);
		pStore.b.forSale = pStore.b.forSale.push(d);
		store = store.replace(pStore);
		return List.create(pStore);
	}
	
	
}
