/*
 * A buy transaction carries only the derivative name, read back by Parser.transaction.
 */
package gen;

public class BuyTrans extends Transaction {
    public BuyTrans(String derivName) {
        super(derivName);
    }

    public String print() {
        return "buy " + derivName;
    }
}
