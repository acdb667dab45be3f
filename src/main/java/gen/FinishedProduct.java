/*
 * A finished product: an intermediate product's assignment plus a quality. print gives e.g.
 * "assignment[a=1] quality 0.5", the text Parser.finishedProduct reads.
 */
package gen;

import java.util.Objects;

public class FinishedProduct {
    public IntermediateProduct ip;
    public Quality quality;

    public FinishedProduct(IntermediateProduct ip, Quality quality) {
        this.ip = ip;
        this.quality = quality;
    }

    public boolean equals(Object o) {
        if (!(o instanceof FinishedProduct)) return false;
        FinishedProduct f = (FinishedProduct) o;
        return Objects.equals(ip, f.ip) && Objects.equals(quality, f.quality);
    }

    public int hashCode() {
        return Objects.hash(ip, quality);
    }

    public String print() {
        return ip.print() + " quality " + quality.print();
    }
}
