/*
 * A transaction that offers a new derivative with its price and type, written as create, name,
 * price and type, the order Parser.transaction reads.
 */
package gen;

import java.util.Objects;

public class CreateTrans extends Transaction {
    public Price price;
    public Type type;

    public CreateTrans(String derivName, Price price, Type type) {
        super(derivName);
        this.price = price;
        this.type = type;
    }

    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(price, ((CreateTrans) o).price)
            && Objects.equals(type, ((CreateTrans) o).type);
    }

    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(derivName, price, type);
    }

    public String print() {
        return "create " + derivName + " " + price.print() + " " + type.print();
    }
}
