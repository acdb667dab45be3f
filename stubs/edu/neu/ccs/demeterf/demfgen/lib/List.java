// Stand-in for the list of the DemeterF library (edu.neu.ccs.demeterf), which no package
// registry serves: an immutable list with only the members this project calls.
package edu.neu.ccs.demeterf.demfgen.lib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class List<X> implements Iterable<X> {
    public static abstract class Map<X, Y> { public abstract Y map(X x); }
    public static abstract class Pred<X> { public abstract boolean huh(X x); }
    public static abstract class Fold<X, Y> { public abstract Y fold(X x, Y acc); }
    /** comp(p, q) is true when p comes before q (sort), or when p matches q (same). */
    public static abstract class Comp<X> { public abstract boolean comp(X p, X q); }
    public static abstract class Build<X> { public abstract X build(int i); }

    private final ArrayList<X> elems;

    private List(java.util.List<X> es) { elems = new ArrayList<X>(es); }

    @SafeVarargs
    public static <X> List<X> create(X... xs) { return new List<X>(Arrays.asList(xs)); }

    public static <X> List<X> buildlist(Build<X> b, int n) {
        ArrayList<X> r = new ArrayList<X>();
        for (int i = 0; i < n; i++) r.add(b.build(i));
        return new List<X>(r);
    }

    public Iterator<X> iterator() { return java.util.Collections.unmodifiableList(elems).iterator(); }
    public int length() { return elems.size(); }
    public boolean isEmpty() { return elems.isEmpty(); }
    public X top() { return elems.get(0); }
    public List<X> pop() { return pop(1); }
    public List<X> pop(int n) { return new List<X>(elems.subList(Math.min(n, elems.size()), elems.size())); }

    public List<X> push(X x) {
        List<X> r = new List<X>(elems);
        r.elems.add(0, x);
        return r;
    }
    public List<X> append(X x) {
        List<X> r = new List<X>(elems);
        r.elems.add(x);
        return r;
    }
    public List<X> reverse() { return reverse(elems.size()); }
    /** The first n elements, in reverse order. */
    public List<X> reverse(int n) {
        ArrayList<X> r = new ArrayList<X>(elems.subList(0, Math.min(n, elems.size())));
        java.util.Collections.reverse(r);
        return new List<X>(r);
    }

    public <Y> List<Y> map(Map<X, Y> m) {
        ArrayList<Y> r = new ArrayList<Y>();
        for (X x : elems) r.add(m.map(x));
        return new List<Y>(r);
    }
    public List<X> filter(Pred<X> p) {
        ArrayList<X> r = new ArrayList<X>();
        for (X x : elems) if (p.huh(x)) r.add(x);
        return new List<X>(r);
    }
    /** Left to right: each element is folded onto what the ones before it gave. */
    public <Y> Y fold(Fold<X, Y> f, Y init) {
        Y acc = init;
        for (X x : elems) acc = f.fold(x, acc);
        return acc;
    }
    public <Y> Y foldl(Fold<X, Y> f, Y init) { return fold(f, init); }

    /** Stable: elements that the comparison does not order keep their order. */
    public List<X> sort(final Comp<X> c) {
        ArrayList<X> r = new ArrayList<X>(elems);
        r.sort((p, q) -> c.comp(p, q) ? -1 : c.comp(q, p) ? 1 : 0);
        return new List<X>(r);
    }

    public boolean contains(Pred<X> p) { return !filter(p).isEmpty(); }
    public boolean contains(Object o) { return elems.contains(o); }
    public List<X> remove(final Pred<X> p) {
        return filter(new Pred<X>() { public boolean huh(X x) { return !p.huh(x); } });
    }
    public List<X> remove(final Object o) {
        return filter(new Pred<X>() { public boolean huh(X x) { return !java.util.Objects.equals(o, x); } });
    }
    public List<X> replace(final Pred<X> p, final X with) {
        return map(new Map<X, X>() { public X map(X x) { return p.huh(x) ? with : x; } });
    }

    /** Same length, and each element has a partner in the other list that c accepts. */
    public boolean same(final List<X> other, final Comp<X> c) {
        if (length() != other.length()) return false;
        for (final X x : elems)
            if (!other.contains(new Pred<X>() { public boolean huh(X y) { return c.comp(x, y); } })) return false;
        for (final X y : other.elems)
            if (!contains(new Pred<X>() { public boolean huh(X x) { return c.comp(x, y); } })) return false;
        return true;
    }

    public boolean equals(Object o) { return o instanceof List && elems.equals(((List<?>) o).elems); }
    public int hashCode() { return elems.hashCode(); }
    public String toString() { return elems.toString(); }
}
