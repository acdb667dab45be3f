/*
 * Referees a two-player match on shared documents and runs a whole tournament from main. runMatch
 * seeds both accounts with config.Money and then plays the rounds. Each round runs white's program
 * and then black's as external processes under a time limit. After a turn it reads the player's
 * transactions, keeps only deliveries and finishes in overtime, checks the rules against the
 * current game state, fills in qualities, and truncates raw materials. It then updates and commits
 * the store and accounts before the other player moves. A failed launch, a timeout, a missing
 * transaction file or a rule break ends the match at once in the opponent's favor; otherwise the
 * larger final balance wins.
 */
package sdg.admin;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Accounts;
import gen.Config;
import gen.DeliverTrans;
import gen.FinishTrans;
import gen.Pair;
import gen.Player;
import gen.PlayerID;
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
import sdg.local.utils.comparator.LargerBalance;
import sdg.tournament.Result;
import sdg.tournament.TournHTMLOutput;
import sdg.tournament.Tournament;

/**
 * Run a whole match.
 * 
 *  1)  Pose game to player
 *  2)  Validate responses
 *  3)  Log action
 *  4)  Run game
 *  5)  Log state
 * 
 */
public class TournAdmin extends Administrator {

    public TournAdmin(Output o) { super(o,"1M"); }
    
    /**
     * Returns as soon as either side fails a turn, crediting the opponent; only a match that
     * completes every round is decided by the balances.
     */
    public Result runMatch(Player white, Player black, GameState.GameType gt) {
        Config config = AdminDocumentHandler.getConfig();
        Store store = AdminDocumentHandler.getStore();
        Pair<PlayerID,Double> whiteAcct  = new Pair<PlayerID,Double>(white.id,config.Money);
        Pair<PlayerID,Double> blackAcct  = new Pair<PlayerID,Double>(black.id,config.Money);
        List<Pair<PlayerID,Double>> accts = List.create();
        accts = accts.append(whiteAcct);
        accts = accts.append(blackAcct);
        Accounts accounts = new Accounts(accts);
        // Written to the shared documents before round one; each later turn overwrites it with the
        // updated balances.
        AdminDocumentHandler.commitAccounts(accounts);
        
        // Runs config.Rounds plus two rounds: with Rounds 10, rounds 1 to 12, and round 11, when
        // treated as overtime, is printed as OVERTIME ROUND 1.
        for (int roundNum = 1; roundNum <= (2 + config.Rounds); roundNum++) {
            if (overtime(roundNum)) {
                System.out.println("OVERTIME ROUND: " + (roundNum - config.Rounds));
            } else {
                System.out.println("ROUND: " + roundNum);
            }
            
            // Stays empty and serves only as the base for the round record built at the end of the
            // loop.
            List<PlayerTransaction> pTransactions = List.create();
            
            // White always moves first, and black's turn below starts only after white's store and
            // account changes are committed.
            boolean passTurn = passTurn(white, config);
            if (passTurn == false) { // Failure means loss.
                return Result.black("White time violation or jar not found.");
            }
            
            // Read the PTrans for the white player.
            PlayerTransaction whitePTrans = AdminDocumentHandler.getPlayerTrans(white);
            // In overtime only deliveries and finishes count.
            if(whitePTrans != null && overtime(roundNum)) 
                whitePTrans.transactions = whitePTrans.transactions.filter(new List.Pred<Transaction>(){
                // Keeps only deliveries and finishes; the null guard on the if lets a missing file
                // reach the loss check below instead of failing here.
                public boolean huh(Transaction t) { 
                    return (t instanceof DeliverTrans || t instanceof FinishTrans);
            }}); 
            if (whitePTrans == null) {
                return Result.black("No white PlayerTrans.");
            }
            
            // Check rules for white player
            GameState gs = new GameState(accounts, config, store, gt, roundNum);
            // Judged against the accounts and store as they stand before this turn; a false first
            // element ends the match with the checker's message as the reason.
            Pair<Boolean, String> result = new RuleChecker(whitePTrans, config).rulesFollowed(whitePTrans, gs);
            if (result.a == false) {
                return Result.black(result.b);
            }
            
            //The qualities are typically computed exactly by the player.
            //However, in this case we determine them, and substitute our forgeries 
            //for honest input (regardless of what they would be in the player's file)
            whitePTrans = Util.computeQualities(whitePTrans,store);
                        
            // Truncate the rawmaterial string
            whitePTrans = Util.truncateRMs(whitePTrans,config.MaxRawMaterialLen);
            
            // Update the store
            store = updateStore(whitePTrans, store);
            
            //Update accounts accordingly
            accounts = updateAccounts(whitePTrans, store, accounts);
            
            // Now black's turn
            passTurn = passTurn(black, config);
            // Black's failures mirror white's, with the win going to white.
            if (passTurn == false) { // Failure means loss.
                return Result.white("Black time violation or jar not found.");
            }
            
            // Read the PTrans for the black player.
            PlayerTransaction blackPTrans = AdminDocumentHandler.getPlayerTrans(black);
            if(blackPTrans != null && overtime(roundNum)) 
                blackPTrans.transactions = blackPTrans.transactions.filter(new List.Pred<Transaction>(){
                    public boolean huh(Transaction t) { 
                        return (t instanceof DeliverTrans || t instanceof FinishTrans);
                }}); 
            if (blackPTrans == null) {
                return Result.white("No black PlayerTrans.");
            }
            
            // Check rules for black player
            gs = new GameState(accounts, config, store, gt, roundNum);
            // Rebuilt after white's updates, so black is judged against the store and balances
            // that white's turn left.
            result = new RuleChecker(blackPTrans, config).rulesFollowed(blackPTrans, gs);
            if (result.a == false) {
                return Result.white(result.b);
            }
            
            // As for white, qualities are set from the store only after the rules pass, then raw
            // materials are truncated, then the store is updated.
            blackPTrans = Util.computeQualities(blackPTrans,store);
                        
            // Truncate the rawmaterial string
            blackPTrans = Util.truncateRMs(blackPTrans,config.MaxRawMaterialLen);

            store = updateStore(blackPTrans, store);
         
            //Update accounts accordingly
            accounts = updateAccounts(blackPTrans, store, accounts);
            
            // The history records each player's transactions as changed by the overtime filter,
            // quality setting and truncation, with white first.
            Round round = new Round(roundNum, pTransactions.append(whitePTrans).append(blackPTrans));
            AdminDocumentHandler.updateHistory(round);
        }
        
        // Reads back the last committed accounts, which match the local ones because every update
        // is committed at once.
        Accounts finalAccts = AdminDocumentHandler.getAccounts();
        List<Pair<PlayerID, Double>> sortedAccts = finalAccts.accounts.sort(new LargerBalance());
        
        // The first entry after sorting with LargerBalance is the winner; only an id equal to
        // white's gives white the win, and any other id counts for black.
        PlayerID winner = sortedAccts.top().a;
        if (winner.id == white.id.id) {
            return Result.white("Larger balance: " + sortedAccts.top().b);
        } else {
            return Result.black("Larger balance: " + sortedAccts.top().b);
        }
    }
    
    /**
     * Commits straight away, so the stored document keeps step with the local copy handed to the
     * next turn.
     */
    private Store updateStore(PlayerTransaction trans, Store existingStore) {
        existingStore = StoreUpdater.updateStore(existingStore, trans);
        AdminDocumentHandler.commitStore(existingStore);
        return existingStore;
    }
    
    /**
     * Called after updateStore, so the balances are computed against a store that already includes
     * this turn's changes.
     */
    private Accounts updateAccounts(PlayerTransaction pTrans, Store store, Accounts accounts) {
            
        accounts = AccountUpdater.updateAccounts(accounts, store, pTrans);
        AdminDocumentHandler.commitAccounts(accounts);      
        return accounts;
    }

    /**
     * Returns true only when a program was found and launched and its measured run is within
     * config.Time milliseconds; a missing program, an I/O or interrupt error, or an overrun gives
     * false.
     */
    private boolean passTurn(Player player, Config config) {
        File playerDir = new File("blackboard" + AdminConfig.PLAYERS_PATH); 
        
        System.out.println("Player " + player.id.id + " of team " + player.name + "'s turn.");
        // Removes the player's previous transaction file before the program runs.
        AdminDocumentHandler.deletePlayerTrans(player);
        String fName = "blackboard" + AdminConfig.PLAYERS_PATH + "/" + player.name;
        
        // A jar runs under java with 1 MB thread stacks and takes the id and name as arguments;
        // its relative path resolves against the working directory given to exec.
        String[] jcmdline = { "java", "-Xss1M", "-jar", player.name + ".jar", "" + player.id.id, player.name }; 
        // Executables are launched by absolute path with the same two arguments.
        String[] ccmdline = { new File(fName + ".exe").getAbsolutePath(), "" + player.id.id, player.name };
        File file = new File(fName + ".jar");
        
        String[] cmdline;
        // The jar is preferred and the exe is tried only when no acceptable jar exists; a file
        // resolving outside the players directory counts as absent.
        if (file.exists() && insideDir(playerDir, file)) {
            cmdline = jcmdline;
        } else {
            file = new File(fName + ".exe");
            if (file.exists() && insideDir(playerDir, file)) {
                cmdline = ccmdline;
            } else {
                return false;
            }
        }
        
        Runtime r = Runtime.getRuntime();
        long sTime = 0;
        long eTime = 0;
        try {
            sTime = System.currentTimeMillis();
            Process p = r.exec(cmdline, null, playerDir);
            // The child's standard output and error each go to a watcher with its own HTML output
            // on standard error, and each watcher runs on its own thread alongside the timer.
            StreamWatcher outWatch = new StreamWatcher(p.getInputStream(), Output.htmlOutput());
            StreamWatcher errWatch = new StreamWatcher(p.getErrorStream(),Output.htmlOutput());
            ProcessWatcher pWatch = new ProcessWatcher(p); 

            Thread out = new Thread(outWatch);
            Thread err = new Thread(errWatch);
            Thread timer = new Thread(pWatch);
            
            out.start();
            err.start();
            timer.start();
            
            // eTime is taken right after this wait returns, so the measured time excludes the
            // kill, the two-second pause and the joins below.
            pWatch.waitForTimeLimit(config.Time);
            eTime = System.currentTimeMillis();
            // A process that overran is stopped, with what it started, before its watchers are;
            // its streams stay open, so the watchers read all that it wrote and then end.
            p.descendants().forEach(ProcessHandle::destroy);
            p.toHandle().destroy();

            Thread.sleep(2000);
            System.out.flush();
            System.err.flush();
            // The joins wait for both watcher threads to end before kill is called on them.
            out.join();
            err.join();
            outWatch.kill();
            errWatch.kill();
            System.out.println("Player " + player.id.id + " of team " + player.name + " finished in " + (eTime - sTime) + " milliseconds.");
            // The limit is inclusive: with Time 5000, a run measured at exactly 5000 ms passes,
            // while 5001 ms is a time violation.
            if ((eTime - sTime) <= config.Time) {
                return true;
            } else {
                p.destroy();
                System.out.println("Player " + player.id.id + " kicked for time violation.");
                return false;
            }
        } catch (IOException e) {
            // Launch and wait failures fall through to the final false, which runMatch treats as a
            // loss.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Compares canonical paths, which resolve dot segments and symbolic links; appending the
     * separator stops a sibling such as players2 from matching a base named players, and any
     * IOException counts as outside.
     */
    private static boolean insideDir(File dir, File f) {
        try {
            String base = dir.getCanonicalPath();
            String path = f.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Main method.
     */
    public static void main(String[] args) {
        // Parses the arguments, loads the players and runs the whole tournament; the results file
        // gets its header before any match and its table and footer afterward.
        AdminCmdLineParser cmds = new AdminCmdLineParser(args);
        Players p = AdminDocumentHandler.getPlayers();
        Tournament t = new Tournament(p.players,cmds.outputFile,cmds.gt);
        TournHTMLOutput o = TournHTMLOutput.tournhtmlOutput(cmds.resultsFile);
            o.header();
            t.runTournament();
            o.finishTable(t.getResults());
            o.footer();
    }
}
