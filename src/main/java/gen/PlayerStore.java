/*
 * A player's derivatives split into those offered for sale and those bought; print writes
 * forsale[...] bought[...], the order Parser.playerStore demands.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import java.util.Objects;

public class PlayerStore {
    public List<Derivative> forSale;
    public List<Derivative> bought;

    public PlayerStore(List<Derivative> forSale, List<Derivative> bought) {
        this.forSale = forSale;
        this.bought = bought;
    }

    /** A new PlayerStore with d in front of forSale. */
    public PlayerStore pushSale(Derivative d) {
        // The parser appends entries in file order, while this places the new derivative ahead of
        // all existing ones.
        return new PlayerStore(forSale.push(d), bought);
    }

    public boolean equals(Object o) {
        if (!(o instanceof PlayerStore)) return false;
        PlayerStore s = (PlayerStore) o;
        return Objects.equals(forSale, s.forSale) && Objects.equals(bought, s.bought);
    }

    public int hashCode() {
        return Objects.hash(forSale, bought);
    }

    public String print() {
        return "forsale" + Parser.list(forSale, Derivative::print) + " bought" + Parser.list(bought, Derivative::print);
    }
}
