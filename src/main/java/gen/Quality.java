/*
 * A quality as a double, compared with Double.compare, so NaN equals NaN and 0.0 differs from
 * -0.0.
 */
package gen;

import java.util.Objects;

public class Quality {
    public double val;

    public Quality(double val) {
        this.val = val;
    }

    public boolean equals(Object o) {
        return o instanceof Quality && Double.compare(val, ((Quality) o).val) == 0;
    }

    public int hashCode() {
        return Objects.hash(val);
    }

    public String print() {
        return Double.toString(val);
    }
}
