/*
 * Checks that the printed form of each file type parses back into an equal object. Also checks
 * that a malformed store file makes DocumentHandler.getStore return null instead of throwing. The
 * shared fixtures fill the optional parts: a secret type, a raw material whose secret carries an
 * assignment, and a finished product.
 */
package gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.neu.ccs.demeterf.demfgen.lib.List;
import edu.neu.ccs.demeterf.demfgen.lib.Some;
import general.grammar.DocumentHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class FileSyntaxTest {
    /**
     * Feeds a string to a parser as UTF-8 bytes.
     */
    static InputStream in(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    static PlayerID id(int i) {
        return new PlayerID(i);
    }

    /**
     * Fixtures shared across tests. raw fills both optional parts of its secret, so the printer's
     * longest form is parsed back.
     */
    static Type type = new Type(new Secret(), List.create(new TypeInstance(new RelationNr(150)), new TypeInstance(new RelationNr(7))));
    static Assignment assign = new Assignment(List.create(new Literal(new Variable("a"), true), new Literal(new Variable("b"), false)));
    static RawMaterial raw = new RawMaterial(new RawMaterialInstance(
        List.create(new Constraint(new RelationNr(150), List.create(new Variable("a"), new Variable("b"), new Variable("c")))),
        new SecretOfRawMaterial(new Some<Assignment>(assign), new Quality(0.375))));
    static FinishedProduct fin = new FinishedProduct(new IntermediateProduct(assign), new Quality(1e-3));
    static Player alpha = new Player(id(1), "alpha");

    @Test
    public void playersAccountsConfig() throws Exception {
        Players ps = new Players(List.create(alpha, new Player(id(2), "beta")));
        assertEquals(ps, Players.parse(in(ps.print())));
        // The second balance is negative, so the round trip also covers a minus sign.
        Accounts as = new Accounts(List.create(new Pair<PlayerID, Double>(id(1), 100.0), new Pair<PlayerID, Double>(id(2), -0.1)));
        assertEquals(as, Accounts.parse(in(as.print())));
        Config c = new Config(10, 100.0, 60000L, 20, 0.05, 3);
        assertEquals(c, Config.parse(in(c.print())));
    }

    @Test
    public void store() throws Exception {
        // plain has none of the buyer, raw material or finished parts, and full has all three.
        // Player 2's bought list also takes a copy from plain.buy, so both extremes are parsed.
        Derivative plain = new Derivative("d1", id(1), new Price(0.5), new Type(new Classic(), List.create()));
        Derivative full = new Derivative("d2", id(1), new Price(0.25), type,
            new Some<PlayerID>(id(2)), new Some<RawMaterial>(raw), new Some<FinishedProduct>(fin));
        // Player 2's forSale list is empty, so an empty list must parse too.
        Store s = new Store(List.create(
            new Pair<PlayerID, PlayerStore>(id(1), new PlayerStore(List.create(plain), List.create())),
            new Pair<PlayerID, PlayerStore>(id(2), new PlayerStore(List.create(), List.create(full, plain.buy(id(2)))))));
        assertEquals(s, Store.parse(in(s.print())));
    }

    @Test
    public void playerTransaction() throws Exception {
        // Holds one transaction of each of the five kinds, so every print form is read back in a
        // single list.
        PlayerTransaction pt = new PlayerTransaction(alpha, List.create(new BuyTrans("d1"),
            new CreateTrans("d2", new Price(0.5), type), new DeliverTrans("d3", raw),
            new FinishTrans("d4", fin), new ReofferTrans("d5", new Price(0.3))));
        assertEquals(pt, PlayerTransaction.parse(in(pt.print())));
    }

    @Test
    public void historyWrittenByTheAdmin() throws Exception {
        Round r1 = new Round(1, List.create(new PlayerTransaction(alpha, List.create(new BuyTrans("d1"))),
            new PlayerTransaction(new Player(id(2), "beta"), List.create())));
        Round r2 = new Round(2, List.create());
        History h = new History(List.create(r1, r2));
        // the admin writes each piece with println
        String file = "history[ \n" + r1.print() + "\n" + r2.print() + "\n]\n";
        assertEquals(h, History.parse(in(file)));
        assertEquals(h, History.parse(in(h.print())));
    }

    @Test
    public void malformedStoreGivesNull() throws Exception {
        Path dir = Files.createTempDirectory("gentest");
        // Only one closing bracket follows "bought[", so the outer "store[" is never closed and
        // the text cannot parse.
        Files.writeString(dir.resolve("store.input"), "store[\n1 : forsale[] bought[\n]");
        assertNull(DocumentHandler.getStore(dir.toString()));
        // The file goes before the folder, because Files.delete needs the folder to be empty.
        Files.delete(dir.resolve("store.input"));
        Files.delete(dir);
    }
}
