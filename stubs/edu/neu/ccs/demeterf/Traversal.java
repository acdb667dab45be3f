// Stand-in for the DemeterF library's Traversal (edu.neu.ccs.demeterf), which no package
// registry serves: rebuilds an object bottom-up through the combine methods of a Bc.
package edu.neu.ccs.demeterf;

import edu.neu.ccs.demeterf.demfgen.lib.List;
import edu.neu.ccs.demeterf.demfgen.lib.Some;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class Traversal {
    private final Bc func;
    private final Control control;

    public Traversal(Bc func, Control control) {
        this.func = func;
        this.control = control;
    }

    /**
     * Returns a new object built from o's parts, each rebuilt first; o itself is not changed.
     * Every node, rebuilt or builtin, goes through the most specific combine(T) of the Bc that
     * accepts it, and stays as it is where none does.
     */
    public Object traverse(Object o) {
        if (o == null) return null;
        Object r = o;
        if (!isLeaf(o) && !control.isBuiltin(o.getClass())) {
            if (o instanceof List) {
                @SuppressWarnings("unchecked")
                List<Object> l = (List<Object>) o;
                r = l.map(new List.Map<Object, Object>() {
                    public Object map(Object x) { return traverse(x); }
                });
            } else if (o instanceof Some) {
                r = new Some<Object>(traverse(((Some<?>) o).inner()));
            } else {
                r = rebuild(o);
            }
        }
        Method m = combineFor(func, r.getClass());
        return m == null ? r : call(m, func, r);
    }

    private Object rebuild(Object o) {
        ArrayList<Field> fs = fields(o.getClass());
        Class<?>[] types = new Class<?>[fs.size()];
        Object[] vals = new Object[fs.size()];
        try {
            for (int i = 0; i < fs.size(); i++) {
                types[i] = fs.get(i).getType();
                vals[i] = traverse(fs.get(i).get(o));
            }
            Constructor<?> c = o.getClass().getDeclaredConstructor(types);
            c.setAccessible(true);
            return c.newInstance(vals);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("No constructor over the fields of " + o.getClass().getName(), e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Values that are not gone into: primitives, their boxes, strings and enums. */
    static boolean isLeaf(Object o) {
        return o instanceof Number || o instanceof Boolean || o instanceof Character
            || o instanceof String || o instanceof Enum;
    }

    /** The instance fields of c, those of its superclasses first, in declaration order. */
    static ArrayList<Field> fields(Class<?> c) {
        ArrayList<Field> fs = c.getSuperclass() == null ? new ArrayList<Field>() : fields(c.getSuperclass());
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            f.setAccessible(true);
            fs.add(f);
        }
        return fs;
    }

    /** The parts of a node: a list's elements, a Some's value, or else its fields' values. */
    static ArrayList<Object> children(Object o) {
        ArrayList<Object> r = new ArrayList<Object>();
        if (o instanceof List) {
            for (Object x : (List<?>) o) r.add(x);
        } else if (o instanceof Some) {
            r.add(((Some<?>) o).inner());
        } else {
            try {
                for (Field f : fields(o.getClass())) r.add(f.get(o));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return r;
    }

    /** The most specific one-argument method named combine of fn's class that accepts a node. */
    static Method combineFor(Object fn, Class<?> node) {
        Method best = null;
        for (Class<?> c = fn.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals("combine") || m.getParameterCount() != 1 || m.isBridge()) continue;
                Class<?> p = m.getParameterTypes()[0];
                if (p.isAssignableFrom(node) && (best == null || best.getParameterTypes()[0].isAssignableFrom(p)
                        && !p.equals(best.getParameterTypes()[0])))
                    best = m;
            }
        }
        return best;
    }

    static Object call(Method m, Object fn, Object arg) {
        try {
            m.setAccessible(true);
            return m.invoke(fn, arg);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
