/*
 * One numbered round of play, holding each player's transactions in list order.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import java.util.Objects;

public class Round {
    public int num;
    public List<PlayerTransaction> ptrans;

    public Round(int num, List<PlayerTransaction> ptrans) {
        this.num = num;
        this.ptrans = ptrans;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Round)) return false;
        Round r = (Round) o;
        return num == r.num && Objects.equals(ptrans, r.ptrans);
    }

    public int hashCode() {
        return Objects.hash(num, ptrans);
    }

    public String print() {
        // Prints each player transaction on its own line inside brackets. With no transactions the
        // result is "round N [", a newline and "]".
        String s = "round " + Integer.toString(num) + " [\n";
        for (PlayerTransaction t : ptrans) s += t.print() + "\n";
        return s + "]";
    }
}
