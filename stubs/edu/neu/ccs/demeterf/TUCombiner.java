// Stand-in for the DemeterF library's TUCombiner (edu.neu.ccs.demeterf), which no package
// registry serves: folds the results of its combine methods over an object's parts.
package edu.neu.ccs.demeterf;

import java.lang.reflect.Method;

public abstract class TUCombiner<T> {
    /** The result of a node that no more specific combine takes, before its parts are folded on. */
    public abstract T combine();
    public abstract T fold(T a, T b);

    public static <T> T traverse(Object o, TUCombiner<T> tuc) {
        return traverse(o, tuc, Control.builtins());
    }

    /**
     * A node that a one-argument combine of tuc accepts gives that method's result; any other
     * node gives combine(), with the results of its parts (unless it is builtin) folded onto it
     * in order.
     */
    @SuppressWarnings("unchecked")
    public static <T> T traverse(Object o, TUCombiner<T> tuc, Control control) {
        if (o == null) return tuc.combine();
        Method m = Traversal.combineFor(tuc, o.getClass());
        if (m != null) return (T) Traversal.call(m, tuc, o);
        T acc = tuc.combine();
        if (Traversal.isLeaf(o) || control.isBuiltin(o.getClass())) return acc;
        for (Object part : Traversal.children(o))
            acc = tuc.fold(acc, traverse(part, tuc, control));
        return acc;
    }
}
