/*
 * One variable with a boolean value; print writes 1 or 0, and Parser.literal accepts only those
 * two tokens for the value.
 */
package gen;

import java.util.Objects;

public class Literal {
    public Variable var;
    public boolean value;

    public Literal(Variable var, boolean value) {
        this.var = var;
        this.value = value;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Literal)) return false;
        Literal l = (Literal) o;
        return Objects.equals(var, l.var) && value == l.value;
    }

    public int hashCode() {
        return Objects.hash(var, value);
    }

    /** For example a=1. */
    public String print() {
        return var.print() + "=" + (value ? "1" : "0");
    }
}
