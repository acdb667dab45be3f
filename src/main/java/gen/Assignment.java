/*
 * A list of literals; print gives e.g. "assignment[a=1 b=0]", the same form Parser.assignment
 * reads.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import java.util.Objects;

public class Assignment {
    public List<Literal> literals;

    public Assignment(List<Literal> literals) {
        this.literals = literals;
    }

    public boolean equals(Object o) {
        return o instanceof Assignment && Objects.equals(literals, ((Assignment) o).literals);
    }

    public int hashCode() {
        return Objects.hash(literals);
    }

    public String print() {
        return "assignment" + Parser.list(literals, Literal::print);
    }
}
