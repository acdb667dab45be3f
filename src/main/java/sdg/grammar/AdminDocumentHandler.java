package sdg.grammar;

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

/**
 * A DocumentHandler specific to updating the history, accounts and store files
 * on the blackboard. It is also responsible for translating the version of the
 * store containing secrets into the version of the store written for the players.
 */
public class AdminDocumentHandler extends DocumentHandler {

	/**
	 * Initializes all files to the correct initial states
	 */
	public static void resetFilesToDefault() {
		// Read once so every player's starting balance below comes from the same Money value.
		Config config = getConfig();
		// get rid of existing history and create new one
		write("history[ ", "blackboard" + GlobalConfig.SEPAR + "history.input"); //create the empty history file

		// get rid of existing store and create new one
		commitStore(new Store(List.create()));

		// create the accounts file, funding each player with the configured money
		commitAccounts(new Accounts(getPlayers().players.map(new List.Map<Player, Pair<PlayerID, Double>>() {
			public Pair<PlayerID, Double> map(Player p) {
				return new Pair<PlayerID, Double>(p.id, config.Money);
			}
		})));
	}

	/**
	 * Writes the history file.
	 *
	 * @param history
	 *            - the current history
	 */
	public static void commitHistory(History history) {
		String fileName = "history.input";
		write(history.print(), "blackboard" + GlobalConfig.SEPAR + fileName);
	}

	public static void updateHistory(Round round) {
		String fileName = "history.input";
		// Must follow resetFilesToDefault, which opens the list, and precede closeHistory, which
		// ends it.
		write(round.print(), "blackboard" + GlobalConfig.SEPAR + fileName, true);
	}

	public static void closeHistory() {
		String fileName = "history.input";
		write("]", "blackboard" + GlobalConfig.SEPAR + fileName, true);
	}

	/**
	 * Writes the accounts file.
	 *
	 * @param accounts a new version of the updated accounts file.
	 */

	public static void commitAccounts(Accounts accounts){
		String fileName = "accounts.input";
		write(accounts.print(), "blackboard" + GlobalConfig.SEPAR + fileName);
	}

	/**
	 * Writes the store to the blackboard after removing the secrets from the
	 * raw materials inside it.
	 * 
	 * @param store
	 */
	public static void commitStore(Store store) {
		String fileName = "store.input";
		// Secrets are stripped before printing, so the store file players read keeps each
		// instance's quality but never its assignment.
		store = RemoveSecrets.desecret(store);
		write(store.print(), "blackboard" + GlobalConfig.SEPAR + fileName);
	}

	public static Accounts getAccounts() {
		return DocumentHandler.getAccounts("blackboard");
	}

	public static Store getStore() {
		return DocumentHandler.getStore("blackboard");
	}

	public static History getHistory() {
		return DocumentHandler.getHistory("blackboard");
	}

	public static PlayerTransaction getPlayerTrans(Player p) {
		return DocumentHandler.getPlayerTrans(p, "blackboard");
	}

	public static void deletePlayerTrans(Player p) {
		DocumentHandler.deletePlayerTrans(p, "blackboard");
	}

	/**
	 * Players and config come from the admin path, unlike the files read from "blackboard" above.
	 */
	public static Players getPlayers() {
		return DocumentHandler.getPlayers(AdminConfig.BLACKBOARD_ADMIN_PATH);
	}

	public static Config getConfig() {
		return DocumentHandler.getConfig(AdminConfig.BLACKBOARD_ADMIN_PATH);
	}

	private static class RemoveSecrets extends Bc {
		// singletons
		private static RemoveSecrets rs = new RemoveSecrets();
		private static Control c = Control.builtins(RawMaterialInstance.class);

		public static Store desecret(Store s) {
			return (Store) new HeapTrav(rs, c).traverse(s);
		}

		/** Removes the Secrets from each raw material instance */
		public RawMaterialInstance combine(RawMaterialInstance rmi) {
			// The quality is computed from the real assignment before that assignment is dropped.
			// Every instance in the store must still hold a SecretOfRawMaterial with an
			// assignment.
			Quality q = ComputeQuality
					.quality(new RawMaterial(rmi), rmi.secret.inner().assign.inner());
			// Keeps the constraints and the quality, with None in place of the assignment.
			return new RawMaterialInstance(rmi.cs, new SecretOfRawMaterial(new None<Assignment>(), q));
		}
	}
}
