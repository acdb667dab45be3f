package sdg.admin.utils;

import edu.neu.ccs.demeterf.Bc;
import edu.neu.ccs.demeterf.Control;
import edu.neu.ccs.demeterf.demfgen.lib.List;
import edu.neu.ccs.demeterf.demfgen.lib.None;
import edu.neu.ccs.demeterf.perform.HeapTrav;

import gen.Accounts;
import gen.Assignment;
import gen.Config;
import gen.History;
import gen.Pair;
import gen.Player;
import gen.PlayerID;
import gen.PlayerTransaction;
import gen.Players;
import gen.Quality;
import gen.RawMaterial;
import gen.RawMaterialInstance;
import gen.Round;
import gen.SecretOfRawMaterial;
import gen.Store;

import general.grammar.DocumentHandler;

import sdg.local.config.AdminConfig;
import sdg.local.config.GlobalConfig;
import sdg.local.utils.ComputeQuality;

public class AdminDocumentHandler extends DocumentHandler {

	//@in: void
	//@out: void
	//effect: resets the files to their default states
	public static void resetFilesToDefault() {
		Config config = getConfig();
		// Only the opening is written; updateHistory appends rounds and closeHistory adds the
		// closing ], so the file parses only after closeHistory.
		write("history[ ", "blackboard" + GlobalConfig.SEPAR + "history.input");
		// The store starts with no player entries.
		commitStore(new Store(List.create()));
		// Every player listed in the admin players file starts with config.Money.
		commitAccounts(new Accounts(
				getPlayers().players.map(new List.Map<Player, Pair<PlayerID, Double>>() {
					public Pair<PlayerID, Double> map(Player p) {
						return new Pair<PlayerID, Double>(p.id, config.Money);
					}
				})
		));
	}
	
	//@in: history
	//@out: void
	//effect: write the history to history.input
	public static void commitHistory(History history) {
		String fileName = "history.input";
		write(history.print(), "blackboard"+GlobalConfig.SEPAR+fileName);
	}
	
	//@in: history.input, round
	//@out: history.input without printing closing ]
	//effect: adds the round to the files already containing rounds
	public static void updateHistory(Round round) {
		String fileName = "history.input";
		// The true flag appends, so the round goes after what is already in the file.
		write(round.print(), "blackboard"+GlobalConfig.SEPAR+fileName, true);
	}
	
	//@in: history.input
	//@out: void
	//effect: adds a closing ] to the end of history file
	//note: needed for parser
	public static void closeHistory() {
		String fileName = "history.input";
		write("]", "blackboard"+GlobalConfig.SEPAR+fileName, true);
	}
	
	
	//@in: accounts
	//@out: void
	//effect: writes the accounts to the blackboard
	public static void commitAccounts(Accounts accounts) {
		String fileName = "accounts.input";
		write(accounts.print(), "blackboard"+GlobalConfig.SEPAR+fileName);
	}
	
	//@in: store
	//@out: void
	//effect: write the store, with its secrets removed, to the blackboard
	public static void commitStore(Store store) {
		String fileName = "store.input";
		// Assignments are stripped before writing, so the store file shows qualities but not the
		// secret assignments.
		store = RemoveSecrets.desecret(store);
		write(store.print(), "blackboard"+GlobalConfig.SEPAR+fileName);
	}
	
	public static Accounts getAccounts() {
		return getAccounts("blackboard");
	}
	
	public static Store getStore() {
		return getStore("blackboard");
	}
	
	public static History getHistory() {
		return getHistory("blackboard");
	}
	
	public static PlayerTransaction getPlayerTrans(Player player) {
		return getPlayerTrans(player, "blackboard");
	}
	
	public static void deletePlayerTrans(Player player) {
		deletePlayerTrans(player, "blackboard");
	}
	
	
	public static Players getPlayers() {
		// Players and config come from the admin path, not from the blackboard used by the other
		// getters.
		return getPlayers(AdminConfig.BLACKBOARD_ADMIN_PATH);
	}
	
	public static Config getConfig() {
		return getConfig(AdminConfig.BLACKBOARD_ADMIN_PATH);
	}
	
	private static class RemoveSecrets extends Bc{
		private static RemoveSecrets rs = new RemoveSecrets();
		/**
		 * RawMaterialInstance is a builtin, so the traversal hands each instance whole to combine
		 * and does not descend into it.
		 */
		private static Control c = Control.builtins(RawMaterialInstance.class);
		
		public static Store desecret(Store s) {
			return (Store) new HeapTrav(rs, c).traverse(s);
		}
		
		public RawMaterialInstance combine(RawMaterialInstance rmi) {
			if (rmi.secret.isSome()){
				// The quality is computed from the assignment before it is dropped, so it stays in
				// the written store.
				Quality q = ComputeQuality.quality(new RawMaterial(rmi), rmi.secret.inner().assign.inner());
				return new RawMaterialInstance(rmi.cs, new SecretOfRawMaterial(new None<Assignment>(), q));
			}
			// Instances without a secret pass through unchanged.
			return rmi;
		}
	}
	
	
}
