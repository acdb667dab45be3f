package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Objects;

public class History {
    public List<Round> rounds;

    public History(List<Round> rounds) {
        this.rounds = rounds;
    }

    public boolean equals(Object o) {
        return o instanceof History && Objects.equals(rounds, ((History) o).rounds);
    }

    public int hashCode() {
        return Objects.hash(rounds);
    }

    /**
     * The same text the admin writes line by line: "history[ ", each round's print(),
     * then "]", each on its own line.
     */
    public String print() {
        String s = "history[ \n";
        for (Round r : rounds) s += r.print() + "\n";
        return s + "]";
    }

    /** Reads a whole History file and closes the stream. */
    public static History parse(InputStream in) throws IOException, ParseException {
        Parser p = new Parser(in, "History");
        History r = p.history();
        p.end();
        return r;
    }
}
