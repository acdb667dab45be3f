/*
 * Runs the admin as a separate java process in a temporary folder laid out as a blackboard. It
 * then checks the accounts, store, history, log and results files it leaves behind. blackboard
 * writes the players and config files and gives each listed player a copy of the built player jar
 * plus its numbered move files. run starts the process and waits for it, and balance reads one
 * account back. Players with no program, shell scripts named .exe, and a script that sleeps past
 * its limit drive the violation and time paths.
 */
package sdg.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gen.Derivative;
import gen.History;
import gen.Pair;
import gen.PlayerID;
import gen.PlayerStore;
import gen.Store;

import general.grammar.DocumentHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sdg.local.utils.DerivativesFinder;

/** Whole games and a tournament, run as the README says, with the stand-in players. */
public class GameRunTest {
    /**
     * JUnit gives each test a fresh temporary folder and removes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The config file's text. %d takes the number of rounds; every game here uses the same other
     * settings.
     */
    static final String CONFIG = "config[ Rounds %d Money 10.0 Time 20000 MaxRawMaterialLen 4 MPD 0.05 MaxCreates 2 ]";

    /** Runs an admin in dir and returns what it printed. */
    static String run(File dir, String main, String... args) throws Exception {
        // Runs from the compiled classes under target/classes, so the project must be built first.
        // The path is absolute because the process runs in dir.
        ArrayList<String> cmd = new ArrayList<String>(Arrays.asList("java", "-cp", new File("target/classes").getAbsolutePath(), main));
        cmd.addAll(Arrays.asList(args));
        // to a file, so that a program a player left running cannot hold the test past the wait
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        // Fails the test if the admin has not ended within five minutes. out.txt then holds stdout
        // and stderr together.
        assertTrue(p.waitFor(5, TimeUnit.MINUTES));
        return read(dir, "out.txt");
    }

    static void write(File f, String text) throws Exception {
        // Creates missing parent folders first, so callers can write nested paths in one call.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    static String read(File dir, String name) throws Exception {
        // Decodes with the platform's default charset.
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    /** Lays out a blackboard; moves holds, for each player with a program, its name and then its moves. */
    File blackboard(String players, int rounds, String[]... moves) throws Exception {
        // The blackboard sits inside the temporary root, which is the folder the admin is run in.
        File bb = new File(tmp.getRoot(), "blackboard");
        write(new File(bb, "admin/players.input"), "players[ " + players + " ]");
        write(new File(bb, "admin/config.input"), String.format(CONFIG, rounds));
        new File(bb, "players").mkdirs();
        // m[0] is the player's name. Each later m[k] is written to players/<name>/k.input, and a
        // null entry writes no file for that k.
        for (String[] m : moves) {
            // Every player with moves gets the same built player jar under its own name. The jar
            // must already exist under target.
            Files.copy(new File("target/sdg-admin-1.0-player.jar").toPath(), new File(bb, "players/" + m[0] + ".jar").toPath());
            for (int k = 1; k < m.length; k++)
                if (m[k] != null) write(new File(bb, "players/" + m[0] + "/" + k + ".input"), m[k]);
        }
        return bb;
    }

    /**
     * Scans the accounts read from the blackboard for the given id and fails the test when there
     * is none.
     */
    static double balance(File bb, int id) {
        for (Pair<PlayerID, Double> p : DocumentHandler.getAccounts(bb.getPath()).accounts)
            if (p.a.id == id) return p.b;
        throw new AssertionError("no account for " + id);
    }

    @Test
    public void theExampleGameRunsToItsEnd() throws Exception {
        // Copies every file under the example folder into the temporary root at the same relative
        // path. blackboard then writes its files, replacing any copied file at the same path.
        Path example = new File("example").toPath();
        try (Stream<Path> files = Files.walk(example)) {
            // The cast lets the for loop iterate the stream, which try-with-resources then closes.
            for (Path f : (Iterable<Path>) files::iterator)
                if (Files.isRegularFile(f)) write(tmp.getRoot().toPath().resolve(example.relativize(f)).toFile(), new String(Files.readAllBytes(f)));
        }
        // Three players over two rounds. Each gets the jar but no move files from this call.
        File bb = blackboard("player 1 alpha player 2 beta player 3 gamma", 2, new String[] {"alpha"}, new String[] {"beta"}, new String[] {"gamma"});
        // -log and -results make the admin write both HTML files into the root, where the test
        // reads them.
        run(tmp.getRoot(), "sdg.admin.Administrator", "-log", "log.html", "-results", "results.html");

        // money moves by buys and finishes: classic pays the finish quality, secret the formula
        assertEquals(9.6, balance(bb, 1), 1e-9);
        assertEquals(10.1, balance(bb, 2), 1e-9);
        assertEquals(10.3, balance(bb, 3), 1e-9);
        Store s = DocumentHandler.getStore(bb.getPath());
        Derivative c1 = s.getStore(new PlayerID(1)).bought.top();
        assertEquals("c1", c1.name);
        assertEquals(4, c1.optraw.inner().instance.cs.length());
        assertEquals(0.5, c1.optfinished.inner().quality.val, 1e-9);
        Derivative a2 = DerivativesFinder.derByName(s, "a2");
        assertEquals(2, a2.optbuyer.inner().id);
        assertFalse(a2.optraw.inner().instance.secret.inner().assign.isSome());
        assertEquals(0.5, a2.optraw.inner().instance.secret.inner().quality.val, 1e-9);
        assertEquals(1.0, a2.optfinished.inner().quality.val, 1e-9);
        assertTrue(DerivativesFinder.derByName(s, "b1").optfinished.isSome());
        // the create of overtime is dropped; the reoffers stand under fresh names in gamma's store
        assertNull(DerivativesFinder.derByName(s, "a4"));
        // pop().top() is the second derivative in gamma's forSale list.
        assertTrue(s.getStore(new PlayerID(3)).forSale.pop().top().name.startsWith("gamma_"));
        assertEquals(0.3, s.getStore(new PlayerID(3)).forSale.pop().top().price.val, 1e-9);

        History h = DocumentHandler.getHistory(bb.getPath());
        assertEquals(4, h.rounds.length());
        assertEquals(3, h.rounds.top().ptrans.top().player.id.id + h.rounds.top().ptrans.top().transactions.length());
        assertTrue(read(tmp.getRoot(), "log.html").contains("gamma: run 4, played"));
        String results = read(tmp.getRoot(), "results.html");
        // The results must name gamma, then beta, then alpha, checked by the positions of their
        // table cells.
        assertTrue(results.indexOf(">gamma<") < results.indexOf(">beta<") && results.indexOf(">beta<") < results.indexOf(">alpha<"));
    }

    @Test
    public void ruleBreakersAreReportedRemovedAndUnwound() throws Exception {
        // Five players: alpha and beta have jars with two moves each, gamma and eps are shell
        // scripts, and delta has no program at all.
        File bb = blackboard("player 1 alpha player 2 beta player 3 gamma player 4 delta player 5 eps", 2,
            new String[] {"alpha", "player 1 alpha transactions[ create a1 0.5 classic[240] ]",
                "player 1 alpha transactions[ deliver a1 rawmaterial[240(x y z)] buy c1 create a2 0.2 classic[15] ]"},
            new String[] {"beta", "player 2 beta transactions[ buy a1 create b1 0.4 classic[128] ]",
                "player 2 beta transactions[ finish a1 assignment[x=1 y=0 z=0] quality 1.0 deliver b1 rawmaterial[128(u v w)] buy a2 ]"});
        // gamma is a native program that plays its one move in round 1, and prints more than a pipe holds
        write(new File(bb, "players/gamma.move"), "player 3 gamma transactions[ buy b1 create c1 0.3 classic[192] ]");
        // The script echoes its two arguments and prints 20000 numbered lines. It moves its move
        // file to ../gamma_done.input only while that file still exists, which is only on its
        // first run.
        write(new File(bb, "players/gamma.exe"), "#!/bin/sh\necho native $1 $2\nseq -f 'line %g' 20000\n[ -f gamma.move ] && mv gamma.move ../gamma_done.input\n");
        // The script must be executable, or the admin cannot start it.
        new File(bb, "players/gamma.exe").setExecutable(true);
        // eps runs over its time, in a program it started
        write(new File(bb, "players/eps.exe"), "#!/bin/sh\necho late\nsleep 600\n");
        new File(bb, "players/eps.exe").setExecutable(true);
        run(tmp.getRoot(), "sdg.admin.Administrator", "-log", "log.html", "-results", "results.html");

        String log = read(tmp.getRoot(), "log.html");
        // Each of delta, eps, beta and gamma must appear as a violator, and each message text must
        // appear somewhere in the log.
        for (String why : new String[] {"(delta) has violated", "Time Violation or missing jar", "(eps) has violated", "late", "(beta) has violated",
                "Player did not create a derivative", "(gamma) has violated", "No Transaction"})
            assertTrue(why, log.contains(why));
        // alpha alone breaks no rule.
        assertFalse(log.contains("(alpha) has violated"));
        // Both the script's first output line and its last numbered line must reach the log, so
        // all of gamma's output was read.
        assertTrue(log.contains("native 3 gamma") && log.contains("line 20000"));
        // beta's a1 goes back to alpha, who pays it back; the buyers of beta's b1 and gamma's c1 get their money back
        assertEquals(10.0, balance(bb, 1), 1e-9);
        // Only alpha keeps an account and a store once the others are removed.
        assertEquals(1, DocumentHandler.getAccounts(bb.getPath()).accounts.length());
        Store s = DocumentHandler.getStore(bb.getPath());
        assertEquals(1, s.stores.length());
        PlayerStore alpha = s.getStore(new PlayerID(1));
        assertTrue(alpha.bought.isEmpty());
        // alpha's a1 is back for sale with no buyer, raw material or finished product. The
        // expected value uses the four-argument constructor, with the type taken from the stored
        // a1.
        assertEquals(new Derivative("a1", new PlayerID(1), new gen.Price(0.5), DerivativesFinder.derByName(s, "a1").type),
            alpha.forSale.top());
        String results = read(tmp.getRoot(), "results.html");
        assertTrue(results.contains("1<sup>st</sup>"));
        // split gives one more piece than there are "----" separators, so this expects exactly
        // four of them.
        assertEquals(4, results.split("----").length - 1);
    }

    @Test
    public void aTournamentRanksThePlayersByWins() throws Exception {
        // gamma is listed first but has no program. It plays white against alpha and beta, and
        // alpha then plays white against beta.
        File bb = blackboard("player 3 gamma player 1 alpha player 2 beta", 1,
            new String[] {"alpha", "player 1 alpha transactions[ create a1 0.5 classic[240] ]",
                "player 1 alpha transactions[ deliver a1 rawmaterial[240(x y z)] ]"},
            new String[] {"beta", "player 2 beta transactions[ buy a1 create b1 0.4 classic[128] ]",
                "player 2 beta transactions[ ]"});
        // The Tournament prints each match's White, Black and Result lines to stdout, which run
        // returns.
        String out = run(tmp.getRoot(), "sdg.admin.TournAdmin", "-log", "log.html", "-results", "results.html");

        assertTrue(out, out.contains("White: player 3 gamma\nBlack: player 1 alpha\nResult: Black: White time violation or jar not found."));
        assertTrue(out, out.contains("White: player 1 alpha\nBlack: player 2 beta\nResult: White: Incorrect number of finished derivatives"));
        // Strips tags and collapses whitespace, so the table can be matched as one line of text.
        String table = read(tmp.getRoot(), "results.html").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
        // Each row reads wins, losses, draws: alpha won both its matches, beta one of two, gamma
        // none.
        assertTrue(table, table.contains("1 st Player# 1 alpha 2 0 0 2 nd Player# 2 beta 1 1 0 3 rd Player# 3 gamma 0 2 0"));
        History h = DocumentHandler.getHistory(bb.getPath());
        assertEquals(1, h.rounds.length());
        assertEquals(2, h.rounds.top().ptrans.length());
        // The history read afterwards has one round, and its second player transaction holds two
        // transactions.
        assertEquals(2, h.rounds.top().ptrans.pop().top().transactions.length());

        // a native player well within its time plays on; one over its time, in a program it started, loses
        File t = new File(tmp.getRoot(), "timed");
        write(new File(t, "blackboard/admin/players.input"), "players[ player 1 now player 2 late ]");
        write(new File(t, "blackboard/admin/config.input"), String.format(CONFIG.replace("Time 20000", "Time 2000"), 1));
        // now writes its one move to now_done.input, one folder up from where it runs, then ends
        // at once.
        write(new File(t, "blackboard/players/now.exe"), "#!/bin/sh\necho 'player 1 now transactions[ create n1 0.5 classic[240] ]' > ../now_done.input\n");
        // late prints a line and then sleeps far past the 2000 limit.
        write(new File(t, "blackboard/players/late.exe"), "#!/bin/sh\necho late\nsleep 600\n");
        new File(t, "blackboard/players/now.exe").setExecutable(true);
        new File(t, "blackboard/players/late.exe").setExecutable(true);
        out = run(t, "sdg.admin.TournAdmin", "-results", "results.html");
        assertTrue(out, out.contains("White: player 1 now\nBlack: player 2 late\nResult: White: Black time violation or jar not found."));
    }
}
