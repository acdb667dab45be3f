/*
 * The secret part of a raw material: an optional assignment and a quality, compared by value.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.Option;

import java.util.Objects;

public class SecretOfRawMaterial {
    public Option<Assignment> assign;
    public Quality quality;

    public SecretOfRawMaterial(Option<Assignment> assign, Quality quality) {
        this.assign = assign;
        this.quality = quality;
    }

    public boolean equals(Object o) {
        if (!(o instanceof SecretOfRawMaterial)) return false;
        SecretOfRawMaterial s = (SecretOfRawMaterial) o;
        return Objects.equals(assign, s.assign) && Objects.equals(quality, s.quality);
    }

    public int hashCode() {
        return Objects.hash(assign, quality);
    }

    public String print() {
        // The assignment and its trailing space are printed only when present, so the output is
        // either "secret quality Q" or "secret A quality Q".
        return "secret " + (assign.isSome() ? assign.inner().print() + " " : "") + "quality " + quality.print();
    }
}
