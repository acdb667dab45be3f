package gen;

/** The kind of a derivative type: Classic or Secret. Kinds of the same class are equal. */
public abstract class Kind {
    public abstract boolean isClassic();

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }

    public abstract String print();
}
