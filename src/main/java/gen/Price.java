/*
 * A price as a double; equality uses Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
 * in line with Objects.hash.
 */
package gen;

import java.util.Objects;

public class Price {
    public double val;

    public Price(double val) {
        this.val = val;
    }

    public boolean equals(Object o) {
        return o instanceof Price && Double.compare(val, ((Price) o).val) == 0;
    }

    public int hashCode() {
        return Objects.hash(val);
    }

    public String print() {
        return Double.toString(val);
    }
}
