/*
 * Keeps each player's balance as a list of (player id, amount) pairs and derives changed copies of
 * it. update and remove build a new Accounts rather than assigning this one's field. print writes
 * one "id : balance" line per pair inside accounts[ ], the form that parse reads back through
 * Parser.accounts.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Objects;

public class Accounts {
    public List<Pair<PlayerID, Double>> accounts;

    public Accounts(List<Pair<PlayerID, Double>> accounts) {
        this.accounts = accounts;
    }

    /**
     * Adds ch.b to the balance of player ch.a; a player without an entry gets a new one,
     * appended, holding ch.b.
     */
    public Accounts update(final Pair<PlayerID, Double> ch) {
        List.Pred<Pair<PlayerID, Double>> same = new List.Pred<Pair<PlayerID, Double>>() {
            public boolean huh(Pair<PlayerID, Double> p) { return p.a.equals(ch.a); }
        };
        // The predicate matches by id alone, so a player with any existing entry takes the map
        // branch below.
        if (!accounts.contains(same))
            return new Accounts(accounts.append(new Pair<PlayerID, Double>(ch.a, ch.b)));
        return new Accounts(accounts.map(new List.Map<Pair<PlayerID, Double>, Pair<PlayerID, Double>>() {
            public Pair<PlayerID, Double> map(Pair<PlayerID, Double> p) {
                // Every pair whose id matches grows by ch.b, e.g. (3, 10.0) with ch (3, -2.5)
                // becomes (3, 7.5); other pairs are kept unchanged.
                return p.a.equals(ch.a) ? new Pair<PlayerID, Double>(p.a, p.b + ch.b) : p;
            }
        }));
    }

    public Accounts remove(final PlayerID id) {
        return new Accounts(accounts.remove(new List.Pred<Pair<PlayerID, Double>>() {
            public boolean huh(Pair<PlayerID, Double> p) { return p.a.equals(id); }
        }));
    }

    public boolean equals(Object o) {
        return o instanceof Accounts && Objects.equals(accounts, ((Accounts) o).accounts);
    }

    public int hashCode() {
        return Objects.hash(accounts);
    }

    public String print() {
        String s = "accounts[\n";
        for (Pair<PlayerID, Double> p : accounts) s += p.a.print() + " : " + Double.toString(p.b) + "\n";
        return s + "]";
    }

    /** Reads a whole Accounts file and closes the stream. */
    public static Accounts parse(InputStream in) throws IOException, ParseException {
        Parser p = new Parser(in, "Accounts");
        Accounts r = p.accounts();
        // Calling end() after accounts() turns any token left after the closing bracket into a
        // ParseException.
        p.end();
        return r;
    }
}
