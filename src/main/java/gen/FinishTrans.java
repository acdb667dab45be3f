/*
 * A transaction supplying the finished product for the named derivative, written as finish, name,
 * then the product's assignment and quality.
 */
package gen;

import java.util.Objects;

public class FinishTrans extends Transaction {
    public FinishedProduct finish;

    public FinishTrans(String derivName, FinishedProduct finish) {
        super(derivName);
        this.finish = finish;
    }

    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(finish, ((FinishTrans) o).finish);
    }

    public int hashCode() {
        return Objects.hash(derivName, finish);
    }

    public String print() {
        return "finish " + derivName + " " + finish.print();
    }
}
