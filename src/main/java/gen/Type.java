/*
 * A derivative's type, made of its kind and a list of type instances, compared by value.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import java.util.Objects;

public class Type {
    public Kind kind;
    public List<TypeInstance> instances;

    public Type(Kind kind, List<TypeInstance> instances) {
        this.kind = kind;
        this.instances = instances;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Type)) return false;
        Type t = (Type) o;
        return Objects.equals(kind, t.kind) && Objects.equals(instances, t.instances);
    }

    public int hashCode() {
        return Objects.hash(kind, instances);
    }

    public String print() {
        // Prints the kind's word directly followed by the instance list in Parser.list's form,
        // with each instance shown as its relation number.
        return kind.print() + Parser.list(instances, TypeInstance::print);
    }
}
