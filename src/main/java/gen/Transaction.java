package gen;

import java.util.Objects;

/** One action of a player's turn, on the derivative named derivName. */
public abstract class Transaction {
    public String derivName;

    public Transaction(String derivName) {
        this.derivName = derivName;
    }

    public String derivativeName() {
        return derivName;
    }

    /** Equal when of the same class with the same derivative name; subclasses add their fields. */
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(derivName, ((Transaction) o).derivName);
    }

    public int hashCode() {
        return Objects.hash(derivName);
    }

    public abstract String print();
}
