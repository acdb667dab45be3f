// Stand-in for the DemeterF library's HeapTrav (edu.neu.ccs.demeterf.perform): the same
// rebuilding traversal as Traversal.
package edu.neu.ccs.demeterf.perform;

import edu.neu.ccs.demeterf.Bc;
import edu.neu.ccs.demeterf.Control;
import edu.neu.ccs.demeterf.Traversal;

public class HeapTrav extends Traversal {
    public HeapTrav(Bc func, Control control) { super(func, control); }
}
