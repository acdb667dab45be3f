package sdg.admin;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Accounts;
import gen.Config;
import gen.DeliverTrans;
import gen.Derivative;
import gen.FinishTrans;
import gen.Pair;
import gen.Player;
import gen.PlayerID;
import gen.PlayerStore;
import gen.PlayerTransaction;
import gen.Players;
import gen.Round;
import gen.Store;
import gen.Transaction;

import java.io.File;
import java.io.IOException;

import sdg.admin.utils.AccountUpdater;
import sdg.admin.utils.AdminCmdLineParser;
import sdg.admin.utils.AdminDocumentHandler;
import sdg.admin.utils.StoreUpdater;
import sdg.implementations.GameState;
import sdg.implementations.RuleChecker;
import sdg.local.config.AdminConfig;

/**
 * Runs the game
 *
 */
public class Administrator{
	//config for game and players
	private Players players = AdminDocumentHandler.getPlayers();
	private Config config = AdminDocumentHandler.getConfig();
	private File playerDir = new File("blackboard"+ AdminConfig.PLAYERS_PATH);

	//game state
	private Store store = AdminDocumentHandler.getStore();
	private Accounts accounts = AdminDocumentHandler.getAccounts();

	//output
	Output out;
	Output results;


	String maxStack;
	int roundNum;


	Administrator(Output o, String pStack){
		this(o, o, pStack);
	}

	Administrator(Output o, Output r, String pStack){
		out = o;
		results = r;
		roundNum = 1;

		maxStack = pStack;
	}

	public static void main(String[] args){

		AdminCmdLineParser cmd = new AdminCmdLineParser(args);

		Output o = !cmd.outputFile.equals("") ? Output.htmlOutput(cmd.outputFile) : Output.htmlOutput();

		AdminDocumentHandler.resetFilesToDefault();

		if (!cmd.resultsFile.equals("")) new Administrator(o, Output.htmlOutput(cmd.resultsFile), cmd.maxStack).main(cmd.gt);
		else new Administrator(o, cmd.maxStack).main(cmd.gt);

	}

	long curTurnFin = System.currentTimeMillis(); // time the last turn finished; admin overhead is measured from here

	private void main(GameState.GameType g){
		long gameStartTime = curTurnFin;

		out.header();
		if (results != out) results.header();

		// Runs config.Rounds regular rounds plus two overtime rounds, and stops early once one
		// player or none remains. For example, Rounds=10 allows rounds 1 to 12.
		while(roundNum <= config.Rounds+2  && players.length()>1) {

			if(overtime(roundNum)){
				out.newOTRound(roundNum, config.Rounds);
				System.err.println(" * Starting Overtime Round #"+(roundNum-config.Rounds)+" of 2.");
			} else {
				out.newRound(roundNum, config.Rounds);
				System.err.println(" * Starting Round #"+roundNum+" of "+config.Rounds);
			}

			// Players take turns in list order inside this map. The list is read once, so removing
			// a violator only takes effect next round.
			Round round = new Round(roundNum,
			      players.players.map(
			      	   new List.Map<Player,PlayerTransaction>()
				       {
					   public PlayerTransaction map(Player player)
					   {
						// curTurnFin is reset when a player's process ends, so this measures admin
						// work done between turns.
						out.time("Admin overhead", curTurnFin);
						out.line("");
						// Starts as failure so that a missing transaction file ends in the
						// violation path.
						Pair<Boolean, String> rules = new Pair<Boolean, String>(false, "");
						if(passTurn(player, roundNum)) {
							// Reset before reading and checking the transaction, so that work
							// counts toward the next overhead figure.
							curTurnFin = System.currentTimeMillis();
							PlayerTransaction pTrans = AdminDocumentHandler.getPlayerTrans(player);
							if(pTrans != null) {
								pTrans = Util.computeQualities(pTrans, store);
								pTrans = Util.truncateRMs(pTrans, config.MaxRawMaterialLen); // drops extra RMS
								// Other transaction types are dropped without a violation in
								// overtime.
								if (overtime(roundNum))	{ //only delivery and finish transactions in overtime
									List<Transaction> transs = pTrans.transactions.filter(new List.Pred<Transaction>(){
										public boolean huh(Transaction transaction){
											if(transaction instanceof DeliverTrans || transaction instanceof FinishTrans) return true;
											else return false;
										}});
									pTrans = new PlayerTransaction(pTrans.player, transs);
								}


								// Built from the current store and accounts, which earlier players
								// in this round may already have changed.
								GameState gs = new GameState(accounts, config, store, g, roundNum);
								rules = (new RuleChecker(pTrans, config)).rulesFollowed(pTrans, gs);
							} else {
								out.violation("No Transaction", player);
							}
							// The store is updated first because AccountUpdater is given the
							// updated store.
							if(rules.a) {
								updateStore(pTrans);
								updateAccounts(pTrans);
								System.err.println(player.print() + " turn finished.");
								return pTrans;
							} else {
								out.violation(rules.b, player);
							}
						} else {
							out.violation("Time Violation or missing jar", player);
						}
						// A violator is removed from the game and recorded in the history with an
						// empty transaction list.
						takeViolationAction(players, player);
						players = players.remove(player.id);
						System.err.println(player.print() + " turn finished.");
						return new PlayerTransaction(player, List.create(new Transaction[0]));
					   }
			      } ) ) ;

			AdminDocumentHandler.updateHistory(round);
			roundNum++;
		}
		AdminDocumentHandler.closeHistory();
		System.err.println("Game finished, calculating results.");
		out.time("Admin overhead", curTurnFin);
		out.time("Total Game time", gameStartTime);
		declareWinner();
		out.footer();
	}
	/**
	 * For example, with Rounds=10, rounds 11 and 12 are overtime.
	 */
	protected boolean overtime(int round) {
		if (round > config.Rounds) return true;
		else return false;
	}
	private void declareWinner(){
		results.finishTable(accounts, players, AdminDocumentHandler.getPlayers());

		if (results != out) results.footer();
	}

	private void takeViolationAction(Players players, Player player){
		// derivatives the violator bought go back to their sellers' stores and the
		// price is taken back from the sellers; derivatives the violator sold are
		// removed from the other players' stores and refunded to them
		if(store.contains(player.id)){
			// Each bought derivative goes back on sale in its seller's store, and the seller loses
			// its price.
			for(Derivative der : store.getStore(player).bought){
				//update sellers accounts
				accounts = accounts.update(Util.pair(der.seller, -der.price.val));
				store = store.replace(Util.spair(der.seller,
				          store.getStore(der.seller).pushSale(new Derivative(der.name, der.seller, der.price, der.type))));
			}
			//remove all sold derivatives
			for(Player otherPlayer : players.players){
				Pair<PlayerID,PlayerStore> otherPIDAndStore = store.getStorePair(otherPlayer.id);
				List<Derivative> otherPlayerBoughtStore = otherPIDAndStore.b.bought;
				for(Derivative der: otherPlayerBoughtStore){
					if(der.seller.equals(player.id)){
						accounts = accounts.update(Util.pair(otherPIDAndStore.a, der.price.val));
						otherPlayerBoughtStore = otherPlayerBoughtStore.remove(der);
					}
				}
				// The filtered list is written back into the pair before the store is replaced.
				otherPIDAndStore.b.bought = otherPlayerBoughtStore;
				store = store.replace(otherPIDAndStore);
			}
		}
		store = store.remove(player.id);
		AdminDocumentHandler.commitStore(store);
		AdminDocumentHandler.commitAccounts(playing(accounts).remove(player.id));
	}

	/**
	 * The accounts of the players still in the game, as accounts.input holds them; the accounts
	 * field keeps the removed players too, for the results table.
	 */
	private Accounts playing(Accounts all){
		return new Accounts(all.accounts.filter(new List.Pred<Pair<PlayerID,Double>>(){
			public boolean huh(Pair<PlayerID,Double> acct){ return players.contains(acct.a); }}));
	}

	/**
	 * updates the players stores based upon the players transactions
	 * and commits the result.
	 */
	private void updateStore(PlayerTransaction trans){
		store = StoreUpdater.updateStore(store, trans);
		AdminDocumentHandler.commitStore(store);
	}

	/**
	 * Updates the accounts based upon the players transactions
	 * and commits the result.
	 */
	private void updateAccounts(PlayerTransaction pTrans){

		accounts = AccountUpdater.updateAccounts(accounts, store, pTrans);
		AdminDocumentHandler.commitAccounts(playing(accounts));
	}

	static Runtime runtime = Runtime.getRuntime();
	protected boolean passTurn(Player player, int roundNum){
		out.println("");
		out.line("** Player " + player.id.id + ": Team " + player.name + "'s turn");
		AdminDocumentHandler.deletePlayerTrans(player);
		// This path is relative to the working directory, while the process itself runs in
		// playerDir, so a native player is started by its absolute path.
		String fName = "blackboard" + AdminConfig.PLAYERS_PATH+ "/" + player.name;
		// Java players get the id and round number, with stack size maxStack. The jar name is
		// resolved in playerDir.
		String[] jcmdline = {"java", "-Xss"+maxStack, "-jar", player.name + ".jar", "" + player.id.id, "" + roundNum};
		// native executables get both the id and the team name
		String[] ccmdline = {new File(fName + ".exe").getAbsolutePath(), "" + player.id.id, player.name};
		String[] cmdline = jcmdline;

		//check if they have a jar or exe. if they can't give one, they are out.
		if (!(new File(fName + ".jar")).exists()) {
			// When both files exist, the jar is used.
			if((new File(fName + ".exe")).exists()){
				//we're cool. run with cmdline=ccmdline.
				cmdline = ccmdline;
			} else {
				return false; // no jar/exe given, they get auto failed.
			}
		}
		long sTime = 0;
		long eTime = 0;
		try{
			/**
			 * Forks the player program and captures and outputs any std or error
			 * from it.
			 *
			 * The two streams are ended when the process has finished. If it times
			 * out we still destroy the process.
			 */
			sTime = System.currentTimeMillis();
			out.playerStart();
			Process p = runtime.exec(cmdline,null,playerDir);

			//the outWatch and errWatch watch their respective streams
			StreamWatcher outWatch = new StreamWatcher(p.getInputStream(),out);
			StreamWatcher errWatch = new StreamWatcher(p.getErrorStream(),out);
			Thread outThread = new Thread(outWatch);
			Thread errThread = new Thread(errWatch);
			outThread.start();
			errThread.start();

			//wait until the process completes or the time limit runs out
			ProcessWatcher pWatch = new ProcessWatcher(p);
			// config.Time is compared against millisecond timestamps below, so it is in
			// milliseconds.
			pWatch.waitForTimeLimit(config.Time);
			eTime = System.currentTimeMillis();
			// Stopped in every case, since a process that overran is still running, with what it
			// started. Its streams stay open, so the watchers read all that it wrote.
			p.descendants().forEach(ProcessHandle::destroy);
			p.toHandle().destroy();
			// ProcessWatcher's have no way to turn themselves off.
			Thread.sleep(2000);

			System.out.flush();
			System.err.flush();

			//likewise, stop the streamwatchers, once they have read their streams to the end
			outThread.join();
			errThread.join();
			outWatch.kill();
			errWatch.kill();
			p.destroy();

			out.playerEnd();
			out.time("Player " + player.id.id + ": Team " + player.name + " finished", sTime);
			out.println(out.vspace()+out.vspace());

			//check if they used their time and return as advised.
			if(eTime - sTime <= config.Time)
				return true;
			else
				return false;


		}catch(IOException e){
			e.printStackTrace();
			return false;
		}catch(InterruptedException e){
			e.printStackTrace();
			return false;
		}
	}
}
