// Stand-in for the DemeterF library's Some: an option that holds a value.
package edu.neu.ccs.demeterf.demfgen.lib;

public class Some<X> extends Option<X> {
    public final X inner;
    public Some(X inner) { this.inner = inner; }
    public boolean isSome() { return true; }
    public X inner() { return inner; }
    public boolean equals(Object o) { return o instanceof Some && java.util.Objects.equals(inner, ((Some<?>) o).inner); }
    public int hashCode() { return java.util.Objects.hashCode(inner); }
}
