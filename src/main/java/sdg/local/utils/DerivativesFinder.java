package sdg.local.utils;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Derivative;
import gen.Pair;
import gen.Player;
import gen.PlayerID;
import gen.PlayerStore;
import gen.Store;

import sdg.local.utils.comparator.SameDerivativeByType;

/**
 * Finds derivatives in the store.
 */
public class DerivativesFinder {

	/** The derivative of that name in any forSale or bought list, else null. */
	public static Derivative derByName(Store store, String name) {
		for (Pair<PlayerID, PlayerStore> ps : store.stores) {
			for (Derivative d : ps.b.forSale) if (d.name.equals(name)) return d;
			for (Derivative d : ps.b.bought) if (d.name.equals(name)) return d;
		}
		return null;
	}

	public static List<Derivative> findDerivativesForSale(List<Pair<PlayerID, PlayerStore>> stores) {
		List<Derivative> res = List.create();
		for (Pair<PlayerID, PlayerStore> ps : stores)
			for (Derivative d : ps.b.forSale) res = res.append(d);
		return res;
	}

	public static List<Derivative> findDerivativesForSaleByOthers(List<Pair<PlayerID, PlayerStore>> stores, final PlayerID pid) {
		return findDerivativesForSale(stores).filter(new List.Pred<Derivative>() {
			public boolean huh(Derivative d) { return !d.seller.equals(pid); }
		});
	}

	/** One derivative of each type: the cheapest, the first of equal price. */
	public static List<Derivative> findUniqueDerivatives(List<Derivative> ders) {
		List<Derivative> res = List.create();
		for (final Derivative d : ders) {
			boolean cheapest = !ders.contains(new List.Pred<Derivative>() {
				public boolean huh(Derivative o) { return o.type.equals(d.type) && o.price.val < d.price.val; }
			});
			if (cheapest && !res.contains(new SameDerivativeByType(d))) res = res.append(d);
		}
		return res;
	}

	/** The derivatives that the player sold, that are bought, and that have no raw material yet. */
	public static List<Derivative> findDersThatNeedRM(List<Pair<PlayerID, PlayerStore>> stores, Player p) {
		List<Derivative> res = List.create();
		for (Pair<PlayerID, PlayerStore> ps : stores)
			for (Derivative d : ps.b.bought)
				if (d.seller.equals(p.id) && !d.optraw.isSome()) res = res.append(d);
		return res;
	}

	/** The derivatives that the player bought, that carry a raw material, and that are not finished. */
	public static List<Derivative> findDersThatNeedFinishing(List<Pair<PlayerID, PlayerStore>> stores, Player p) {
		List<Derivative> res = List.create();
		for (Pair<PlayerID, PlayerStore> ps : stores)
			if (ps.a.equals(p.id))
				for (Derivative d : ps.b.bought)
					if (d.optraw.isSome() && !d.optfinished.isSome()) res = res.append(d);
		return res;
	}
}
