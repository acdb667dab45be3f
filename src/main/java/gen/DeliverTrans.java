/*
 * A transaction delivering raw material for the named derivative; print and Parser.transaction
 * both use the order deliver, name, raw material.
 */
package gen;

import java.util.Objects;

public class DeliverTrans extends Transaction {
    public RawMaterial rawMat;

    public DeliverTrans(String derivName, RawMaterial rawMat) {
        super(derivName);
        this.rawMat = rawMat;
    }

    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(rawMat, ((DeliverTrans) o).rawMat);
    }

    public int hashCode() {
        return Objects.hash(derivName, rawMat);
    }

    public String print() {
        return "deliver " + derivName + " " + rawMat.print();
    }
}
