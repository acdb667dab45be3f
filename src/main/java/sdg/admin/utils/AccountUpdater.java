/*
 * Turns one player's transactions into money moves and applies them to the accounts. `changes`
 * walks the transaction list with an `AccountChanges` combiner, which gives (player id, amount)
 * pairs for buy and finish transactions. `updateAccounts` then folds those pairs one by one into
 * the old `Accounts` through `Accounts.update`. Every derivative named in a transaction must be in
 * the store, with the optional parts that its case reads already set.
 */
package sdg.admin.utils;

import edu.neu.ccs.demeterf.Control;
import edu.neu.ccs.demeterf.TUCombiner;
import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Accounts;
import gen.Assignment;
import gen.BuyTrans;
import gen.Classic;
import gen.Derivative;
import gen.FinishTrans;
import gen.Pair;
import gen.Player;
import gen.PlayerID;
import gen.PlayerTransaction;
import gen.RawMaterial;
import gen.Secret;
import gen.Store;
import gen.Transaction;

import sdg.local.utils.ComputeQuality;
import sdg.local.utils.DerivativesFinder;
import sdg.local.utils.ListTUCombiner;

public class AccountUpdater {
	
	public static Accounts updateAccounts(Accounts old, Store store, PlayerTransaction trans) {
		// The transacting player is the buyer in every pair that the combiner builds.
		List<Pair<PlayerID, Double>> change = changes(trans.transactions, store, trans.player);
		return change.fold(new List.Fold<Pair<PlayerID, Double>, Accounts>() {
			public Accounts fold(Pair<PlayerID, Double> ch, Accounts accs) {
				return accs.update(ch);
			}
		}, old);
	}
	
	static List<Pair<PlayerID, Double>> changes(List<Transaction> trans, Store s, Player p) {
		return TUCombiner.traverse(trans, new AccountChanges(s, p), 
				Control.builtins(Transaction.class, Derivative.class));
	}
	
	static Pair<PlayerID, Double> pair(PlayerID pid, Double d) {
		return new Pair<PlayerID, Double>(pid, d);
	}
	
	/**
	 * Holds the buyer and the store, so each `combine` can look up a derivative by name.
	 */
	static class AccountChanges extends ListTUCombiner<Pair<PlayerID, Double>> {
		Player player;
		Store store;
		
		AccountChanges(Store s, Player p) {
			this.player = p;
			this.store = s;
		}
		
		List<Pair<PlayerID, Double>> combines(Transaction trans) {
			return combine();
		}
		
		List<Pair<PlayerID, Double>> combine(BuyTrans trans) {
			Derivative d = DerivativesFinder.derByName(store, trans.derivName);
			// The buyer pays the price and the seller receives it: with a price of 10, the pairs
			// are (buyer, -10) and (seller, +10).
			return List.create(pair(player.id, -d.price.val), pair(d.seller, d.price.val));
		}
		
		List<Pair<PlayerID, Double>> combine(FinishTrans trans) {
			Derivative d = DerivativesFinder.derByName(store, trans.derivName);
			// For a Classic derivative, the seller pays the finished product's quality straight to
			// the buyer, for example +0.8 and -0.8.
			if (new Classic().equals(d.type.kind)) {
				return List.create(pair(player.id, d.optfinished.inner().quality.val),
						pair(d.seller, -d.optfinished.inner().quality.val));
			} else if (new Secret().equals(d.type.kind)) {
				// `sq` is the raw material's quality under its secret assignment.
				double sq = ComputeQuality.quality(d.optraw.inner(), 
						d.optraw.inner().instance.secret.inner().assign.inner()).val;
				// the buyer is paid only when the finished quality reaches the secret quality times the price
				double win = d.optfinished.inner().quality.val
						- (sq * d.price.val);
				// With price 0.5 and `sq` 0.6 the bar is 0.3. A quality of 0.4 pays 0.6, and a
				// quality of 0.2 pays 0, though both pairs are still emitted.
				double payout = 0;
				if (win >= 0) {
					payout = d.price.val + win;
				}
				return List.create(pair(player.id, payout),
						pair(d.seller, -payout));
			}

			// Any other derivative kind moves no money.
			return List.create();
		}

	}

}
