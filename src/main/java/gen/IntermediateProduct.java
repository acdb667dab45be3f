/*
 * Wraps an assignment and prints exactly as it does, so in the file syntax an intermediate product
 * is just an assignment block.
 */
package gen;

import java.util.Objects;

public class IntermediateProduct {
    public Assignment assignment;

    public IntermediateProduct(Assignment assignment) {
        this.assignment = assignment;
    }

    public boolean equals(Object o) {
        return o instanceof IntermediateProduct && Objects.equals(assignment, ((IntermediateProduct) o).assignment);
    }

    public int hashCode() {
        return Objects.hash(assignment);
    }

    public String print() {
        return assignment.print();
    }
}
