// Stand-in for the DemeterF library's None: an option that holds nothing.
package edu.neu.ccs.demeterf.demfgen.lib;

public class None<X> extends Option<X> {
    public None() { }
    public boolean isSome() { return false; }
    public X inner() { throw new java.util.NoSuchElementException("None has no value"); }
    public boolean equals(Object o) { return o instanceof None; }
    public int hashCode() { return 0; }
}
