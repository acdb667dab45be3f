/*
 * A player's numeric id and one-word name; print gives "player <id> <name>" for Parser.player, so
 * a name containing whitespace or any of [ ] ( ) : = would not read back.
 */
package gen;

import java.util.Objects;

public class Player {
    public PlayerID id;
    public String name;

    public Player(PlayerID id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Player)) return false;
        Player p = (Player) o;
        return Objects.equals(id, p.id) && Objects.equals(name, p.name);
    }

    public int hashCode() {
        return Objects.hash(id, name);
    }

    public String print() {
        return "player " + id.print() + " " + name;
    }
}
