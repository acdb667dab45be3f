/*
 * A relation number applied to a list of variables; a raw material holds a list of these.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import java.util.Objects;
import java.util.StringJoiner;

public class Constraint {
    public RelationNr r;
    public List<Variable> vs;

    public Constraint(RelationNr r, List<Variable> vs) {
        this.r = r;
        this.vs = vs;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Constraint)) return false;
        Constraint c = (Constraint) o;
        return Objects.equals(r, c.r) && Objects.equals(vs, c.vs);
    }

    public int hashCode() {
        return Objects.hash(r, vs);
    }

    /** For example 150(a b c). */
    public String print() {
        // The joiner adds the parentheses even when vs is empty, giving e.g. 150(), which
        // Parser.constraint still accepts.
        StringJoiner j = new StringJoiner(" ", "(", ")");
        for (Variable v : vs) j.add(v.print());
        return r.print() + j.toString();
    }
}
