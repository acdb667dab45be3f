/*
 * The list of players with lookups by id. contains and forID scan the list front to back and stop
 * at the first match, while remove builds a new Players from the list's remove with a predicate on
 * that id. print lists one player per line inside players[ ], the form Parser.players reads.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Objects;

public class Players {
    public List<Player> players;

    public Players(List<Player> players) {
        this.players = players;
    }

    public int length() {
        return players.length();
    }

    public boolean contains(PlayerID id) {
        // Relies on forID returning null only when no player has that id.
        return forID(id) != null;
    }

    /** The first player with that id, or null when there is none. */
    public Player forID(PlayerID id) {
        for (Player p : players)
            if (p.id.equals(id)) return p;
        // Callers other than contains must check for null before using the result.
        return null;
    }

    public Players remove(final PlayerID id) {
        return new Players(players.remove(new List.Pred<Player>() {
            public boolean huh(Player p) { return p.id.equals(id); }
        }));
    }

    public boolean equals(Object o) {
        return o instanceof Players && Objects.equals(players, ((Players) o).players);
    }

    public int hashCode() {
        return Objects.hash(players);
    }

    public String print() {
        String s = "players[\n";
        for (Player p : players) s += p.print() + "\n";
        return s + "]";
    }

    /** Reads a whole Players file and closes the stream. */
    public static Players parse(InputStream in) throws IOException, ParseException {
        Parser p = new Parser(in, "Players");
        Players r = p.players();
        p.end();
        return r;
    }
}
