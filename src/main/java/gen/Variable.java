/*
 * A named variable, equal to another of the same name and printed as that name alone.
 */
package gen;

import java.util.Objects;

public class Variable {
    public String name;

    public Variable(String name) {
        this.name = name;
    }

    public boolean equals(Object o) {
        return o instanceof Variable && Objects.equals(name, ((Variable) o).name);
    }

    public int hashCode() {
        return Objects.hash(name);
    }

    public String print() {
        return name;
    }
}
