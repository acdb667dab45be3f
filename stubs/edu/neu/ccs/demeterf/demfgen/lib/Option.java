// Stand-in for the option of the DemeterF library (edu.neu.ccs.demeterf), which no package
// registry serves: a value that is there (Some) or not (None).
package edu.neu.ccs.demeterf.demfgen.lib;

public abstract class Option<X> {
    public abstract boolean isSome();
    /** The value of a Some; a None has none. */
    public abstract X inner();
}
