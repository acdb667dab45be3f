/*
 * A two-field holder with value equality: pairs are equal when both parts are equal by
 * Objects.equals, with nulls allowed.
 */
package gen;

import java.util.Objects;

public class Pair<A, B> {
    public A a;
    public B b;

    public Pair(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> p = (Pair<?, ?>) o;
        return Objects.equals(a, p.a) && Objects.equals(b, p.b);
    }

    public int hashCode() {
        return Objects.hash(a, b);
    }
}
