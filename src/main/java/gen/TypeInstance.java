/*
 * One instance of a type, holding a single relation number. Equality and printing pass straight to
 * that number.
 */
package gen;

import java.util.Objects;

public class TypeInstance {
    public RelationNr r;

    public TypeInstance(RelationNr r) {
        this.r = r;
    }

    public boolean equals(Object o) {
        return o instanceof TypeInstance && Objects.equals(r, ((TypeInstance) o).r);
    }

    public int hashCode() {
        return Objects.hash(r);
    }

    public String print() {
        return r.print();
    }
}
