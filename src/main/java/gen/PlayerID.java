/*
 * Wraps a player's integer id; equality and hashing use that int alone, so ids read from different
 * files compare by value.
 */
package gen;

import java.util.Objects;

public class PlayerID {
    public int id;

    public PlayerID(int id) {
        this.id = id;
    }

    public boolean equals(Object o) {
        return o instanceof PlayerID && id == ((PlayerID) o).id;
    }

    public int hashCode() {
        return Objects.hash(id);
    }

    public String print() {
        return Integer.toString(id);
    }
}
