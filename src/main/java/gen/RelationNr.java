/*
 * Wraps a relation number as an int. Two are equal when their values are, and print writes the
 * bare decimal.
 */
package gen;

import java.util.Objects;

/** A relation number, 0..255. */
public class RelationNr {
    public int v;

    public RelationNr(int v) {
        this.v = v;
    }

    public boolean equals(Object o) {
        return o instanceof RelationNr && v == ((RelationNr) o).v;
    }

    public int hashCode() {
        return Objects.hash(v);
    }

    public String print() {
        return Integer.toString(v);
    }
}
