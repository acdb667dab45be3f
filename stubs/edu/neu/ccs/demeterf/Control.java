// Stand-in for the DemeterF library's traversal control (edu.neu.ccs.demeterf), which no
// package registry serves: names the classes that a traversal does not go into.
package edu.neu.ccs.demeterf;

public class Control {
    private final Class<?>[] builtins;

    private Control(Class<?>[] builtins) { this.builtins = builtins; }

    /** A traversal takes objects of these classes, and of their subclasses, whole. */
    public static Control builtins(Class<?>... cs) { return new Control(cs); }

    public boolean isBuiltin(Class<?> c) {
        for (Class<?> b : builtins)
            if (b.isAssignableFrom(c)) return true;
        return false;
    }
}
