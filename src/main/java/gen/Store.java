package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Objects;

public class Store {
    public List<Pair<PlayerID, PlayerStore>> stores;

    public Store(List<Pair<PlayerID, PlayerStore>> stores) {
        this.stores = stores;
    }

    static List.Pred<Pair<PlayerID, PlayerStore>> of(final PlayerID id) {
        return new List.Pred<Pair<PlayerID, PlayerStore>>() {
            public boolean huh(Pair<PlayerID, PlayerStore> p) { return p.a.equals(id); }
        };
    }

    public boolean contains(PlayerID id) {
        return stores.contains(of(id));
    }

    /** The store of that player, or null when there is none. */
    public PlayerStore getStore(Player p) {
        return getStore(p.id);
    }

    /** The store of that player, or null when there is none. */
    public PlayerStore getStore(PlayerID id) {
        Pair<PlayerID, PlayerStore> p = getStorePair(id);
        return p == null ? null : p.b;
    }

    /** The first pair of that player, or null when there is none. */
    public Pair<PlayerID, PlayerStore> getStorePair(PlayerID id) {
        for (Pair<PlayerID, PlayerStore> p : stores)
            if (p.a.equals(id)) return p;
        return null;
    }

    public Store add(Pair<PlayerID, PlayerStore> p) {
        return new Store(stores.append(p));
    }

    /** Replaces the pair (or pairs) of player p.a with p. */
    public Store replace(Pair<PlayerID, PlayerStore> p) {
        return new Store(stores.replace(of(p.a), p));
    }

    public Store remove(PlayerID id) {
        return new Store(stores.remove(of(id)));
    }

    public boolean equals(Object o) {
        return o instanceof Store && Objects.equals(stores, ((Store) o).stores);
    }

    public int hashCode() {
        return Objects.hash(stores);
    }

    public String print() {
        String s = "store[\n";
        for (Pair<PlayerID, PlayerStore> p : stores) s += p.a.print() + " : " + p.b.print() + "\n";
        return s + "]";
    }

    /** Reads a whole Store file and closes the stream. */
    public static Store parse(InputStream in) throws IOException, ParseException {
        Parser p = new Parser(in, "Store");
        Store r = p.store();
        p.end();
        return r;
    }
}
