/*
 * Tests RuleChecker by parsing a player's transactions, a fixed set of accounts and a store from
 * text, then checking the message that rulesFollowed returns. The check helper builds a GameState
 * for a chosen game type and round and runs the checker on it. It asserts that the returned flag
 * matches an empty message, so each test only compares message text. The cases cover which
 * creations each game type allows, how many creates are required and at what price, buys and
 * reoffers against the store, and due deliveries and finishes.
 */
package sdg.implementations;

import static org.junit.Assert.assertEquals;

import gen.Accounts;
import gen.Config;
import gen.Pair;
import gen.PlayerTransaction;
import gen.Store;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import sdg.implementations.GameState.GameType;

public class RuleCheckerTest {
    static final Config CONFIG = new Config(2, 10.0, 1000, 4, 0.05, 2);
    /**
     * A store with no player entries, so no buy or reoffer is required.
     */
    static final String EMPTY = "store[ ]";
    // alpha (1) sells d1 and owes beta (2) the delivery of d3; beta sells d5 and has d2 to finish
    static final String STORE = "store[ 1 : forsale[ derivative d1 1 0.4 classic[240] ] bought[ ]"
        + " 2 : forsale[ derivative d5 2 0.3 classic[3] ] bought[ derivative d2 1 0.5 classic[240] buyer 2"
        + " raw rawmaterial[240(a b c)] derivative d3 1 0.2 secret[254] buyer 2 ] ]";

    /** What RuleChecker says of player id's transactions in the given round; "" when it accepts them. */
    static String check(String store, int id, String transactions, GameType gt, int round) throws Exception {
        PlayerTransaction pt = PlayerTransaction.parse(new ByteArrayInputStream(
            ("player " + id + " p" + id + " transactions[ " + transactions + " ]").getBytes()));
        Accounts accts = Accounts.parse(new ByteArrayInputStream("accounts[ 1 : 1.0 2 : 1.0 3 : 0.3 ]".getBytes()));
        Store s = Store.parse(new ByteArrayInputStream(store.getBytes()));
        Pair<Boolean, String> r = new RuleChecker(pt, CONFIG).rulesFollowed(pt, new GameState(accts, CONFIG, s, gt, round));
        // Fails, showing the message, whenever the flag disagrees with the message being empty;
        // the tests can then check the text alone.
        assertEquals(r.b, r.a, r.b.isEmpty());
        // Trimmed so the expected strings carry no surrounding whitespace.
        return r.b.trim();
    }

    static String check(String store, int id, String transactions) throws Exception {
        // Most cases play BASEBALL in round 1.
        return check(store, id, transactions, GameType.BASEBALL, 1);
    }

    @Test
    public void eachGameTypeLimitsWhatMayBeCreated() throws Exception {
        // One secret derivative over three types; only FASTPITCH2 and FASTPITCH reject it here.
        String secret3 = "create n 0.5 secret[1 3 7]";
        assertEquals("", check(EMPTY, 1, secret3, GameType.BASEBALL, 1));
        assertEquals("Violated Fastpitch Level 2 Independent creation rule.", check(EMPTY, 1, secret3, GameType.FASTPITCH2, 1));
        assertEquals("", check(EMPTY, 1, "create n 0.5 classic[1 3]", GameType.FASTPITCH2, 1));
        assertEquals("No secrets in fastpitch.", check(EMPTY, 1, secret3, GameType.FASTPITCH, 1));
        assertEquals("", check(EMPTY, 1, secret3, GameType.SLOWPITCH, 1));
        assertEquals("Violated Slowpitch creation rule.", check(EMPTY, 1, "create n 0.5 classic[6 1]", GameType.SLOWPITCH, 1));
        assertEquals("Violated T-Ball creation rule.", check(EMPTY, 1, "create n 0.5 classic[1 3]", GameType.TBALL, 1));
        assertEquals("", check(EMPTY, 1, "create n 0.5 secret[7]", GameType.TBALL, 1));
    }

    @Test
    public void createsAreRequiredCountedAndPriced() throws Exception {
        assertEquals("Player did not create a derivative", check(EMPTY, 1, ""));
        assertEquals("Created too many derivative", check(EMPTY, 1, "create x 0.1 classic[1] create y 0.1 classic[2] create z 0.1 classic[3]"));
        assertEquals("Illegally priced derivative", check(EMPTY, 1, "create x 1.5 classic[1]"));
    }

    @Test
    public void buysAndReoffersFollowTheStore() throws Exception {
        String create = " create n 0.5 classic[1]";
        // d1 belongs to player 1, so for player 1 the store offers nothing it may take.
        assertEquals("Buy/Reoffer from an empty store", check("store[ 1 : forsale[ derivative d1 1 0.4 classic[240] ] bought[ ] ]", 1, "reoffer d1 0.3" + create));
        assertEquals("No Buy/Reoffer from a non-empty store", check(STORE, 3, create));
        // Both d1 and d5 must be answered: 0.35 and 0.25 are under their prices 0.4 and 0.3.
        assertEquals("", check(STORE, 3, "reoffer d1 0.35 reoffer d5 0.25" + create));
        assertEquals("Incorrect reoffering - too few Derivatives.", check(STORE, 3, "reoffer d1 0.35" + create));
        assertEquals("Incorrect reoffering - price too high", check(STORE, 3, "reoffer d1 0.38 reoffer d5 0.25" + create));
        // classic[240] repeats d1's type.
        assertEquals("Created a derivative of an existing type", check(STORE, 3, "reoffer d1 0.3 reoffer d5 0.2 create x 0.1 classic[240]"));
        assertEquals("Negative account balance", check(STORE, 3, "buy d1" + create));
        assertEquals("Derivative not found for buy zz", check(STORE, 3, "buy zz"));
        // d1 is listed under player 1's own forsale.
        assertEquals("Player bought from itself :: buy d1", check(STORE, 1, "buy d1 deliver d3 rawmaterial[254(a b c)] secret quality 0" + create));
    }

    @Test
    public void deliveriesAndFinishesAreDueAndValid() throws Exception {
        String alpha = "buy d5 create n 0.5 classic[1] ";
        // d3 was bought from player 1 and has no raw material yet, so leaving out its delivery
        // fails.
        assertEquals("Incorrect number of delivered Derivatives", check(STORE, 1, alpha));
        assertEquals("", check(STORE, 1, alpha + "deliver d3 rawmaterial[254(a b c)] secret assignment[a=1] quality 0"));
        assertEquals("Secret derivative delivered without secret.", check(STORE, 1, alpha + "deliver d3 rawmaterial[254(a b c)]"));
        assertEquals("Duplicate Variable found in Constraint: 254(a a c)", check(STORE, 1, alpha + "deliver d3 rawmaterial[254(a a c)] secret quality 0"));
        // 7 is not among d3's types, which are secret[254].
        assertEquals("RawMaterial with Type not specified in Derivative found", check(STORE, 1, alpha + "deliver d3 rawmaterial[7(a b c)] secret quality 0"));
        String beta = "buy d1 create n 0.5 classic[1] ";
        // d2 already holds raw material, so player 2 must finish it.
        assertEquals("Incorrect number of finished derivatives", check(STORE, 2, beta));
        assertEquals("Insufficient assignment", check(STORE, 2, beta + "finish d2 assignment[b=1] quality 0"));
        assertEquals("", check(STORE, 2, beta + "finish d2 assignment[a=1] quality 0"));
        // in overtime no create, buy or reoffer is due
        assertEquals("", check(STORE, 2, "finish d2 assignment[a=1] quality 0", GameType.BASEBALL, 3));
    }
}
