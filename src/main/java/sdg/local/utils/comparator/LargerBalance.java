/*
 * Compares (player, balance) pairs for List sorting.
 */
package sdg.local.utils.comparator;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Pair;
import gen.PlayerID;

/** Orders accounts by balance, largest first. */
public class LargerBalance extends List.Comp<Pair<PlayerID, Double>> {
	public boolean comp(Pair<PlayerID, Double> p, Pair<PlayerID, Double> q) {
		// Uses strict greater-than, so equal balances compare false both ways. A null balance
		// throws on unboxing.
		return p.b > q.b;
	}
}
