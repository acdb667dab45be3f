/*
 * A player together with the ordered transactions of one turn. print writes the player line, then
 * transactions[ with one transaction per line and a closing ], the layout Parser.playerTransaction
 * reads back. parse reads a whole file of that form and rejects anything after it.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Objects;

/** A player's turn: the file <name>_done.input. */
public class PlayerTransaction {
    public Player player;
    public List<Transaction> transactions;

    public PlayerTransaction(Player player, List<Transaction> transactions) {
        this.player = player;
        this.transactions = transactions;
    }

    public boolean equals(Object o) {
        if (!(o instanceof PlayerTransaction)) return false;
        PlayerTransaction t = (PlayerTransaction) o;
        return Objects.equals(player, t.player) && Objects.equals(transactions, t.transactions);
    }

    public int hashCode() {
        return Objects.hash(player, transactions);
    }

    public String print() {
        // The newlines are only layout, since the tokenizer treats them as whitespace apart from
        // counting lines.
        String s = player.print() + " transactions[\n";
        for (Transaction t : transactions) s += t.print() + "\n";
        return s + "]";
    }

    /** Reads a whole PlayerTransaction file and closes the stream. */
    public static PlayerTransaction parse(InputStream in) throws IOException, ParseException {
        Parser p = new Parser(in, "PlayerTransaction");
        PlayerTransaction r = p.playerTransaction();
        // Any trailing token, such as a second turn in the same file, makes end() throw.
        p.end();
        return r;
    }
}
