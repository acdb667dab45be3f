/*
 * A transaction that offers a derivative again at a new price, printed as reoffer, name and price.
 */
package gen;

import java.util.Objects;

public class ReofferTrans extends Transaction {
    public Price price;

    public ReofferTrans(String derivName, Price price) {
        super(derivName);
        this.price = price;
    }

    public boolean equals(Object o) {
        // The cast is reached only after super.equals has checked that o has exactly this class.
        return super.equals(o) && Objects.equals(price, ((ReofferTrans) o).price);
    }

    public int hashCode() {
        return Objects.hash(derivName, price);
    }

    public String print() {
        return "reoffer " + derivName + " " + price.print();
    }
}
