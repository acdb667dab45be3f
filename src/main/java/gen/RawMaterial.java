/*
 * Wraps one raw-material instance and prints as it does, so it follows the raw keyword in a
 * derivative and the name in a deliver transaction.
 */
package gen;

import java.util.Objects;

public class RawMaterial {
    public RawMaterialInstance instance;

    public RawMaterial(RawMaterialInstance instance) {
        this.instance = instance;
    }

    public boolean equals(Object o) {
        return o instanceof RawMaterial && Objects.equals(instance, ((RawMaterial) o).instance);
    }

    public int hashCode() {
        return Objects.hash(instance);
    }

    public String print() {
        return instance.print();
    }
}
