/*
 * Holds a raw material's constraints and an optional secret, with value equality and a printed
 * form for the Parser. Every constructor ends in the first one: it stores None when no secret is
 * given and Some when one is.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;
import edu.neu.ccs.demeterf.demfgen.lib.None;
import edu.neu.ccs.demeterf.demfgen.lib.Option;
import edu.neu.ccs.demeterf.demfgen.lib.Some;

import java.util.Objects;

public class RawMaterialInstance {
    public List<Constraint> cs;
    public Option<SecretOfRawMaterial> secret;

    public RawMaterialInstance(List<Constraint> cs, Option<SecretOfRawMaterial> secret) {
        this.cs = cs;
        this.secret = secret;
    }

    public RawMaterialInstance(List<Constraint> cs) {
        this(cs, new None<SecretOfRawMaterial>());
    }

    public RawMaterialInstance(List<Constraint> cs, SecretOfRawMaterial s) {
        this(cs, new Some<SecretOfRawMaterial>(s));
    }

    public boolean equals(Object o) {
        if (!(o instanceof RawMaterialInstance)) return false;
        RawMaterialInstance i = (RawMaterialInstance) o;
        return Objects.equals(cs, i.cs) && Objects.equals(secret, i.secret);
    }

    public int hashCode() {
        return Objects.hash(cs, secret);
    }

    public String print() {
        // Prints "rawmaterial", then the constraint list in Parser.list's form, then a space and
        // the secret only when a secret is present.
        return "rawmaterial" + Parser.list(cs, Constraint::print) + (secret.isSome() ? " " + secret.inner().print() : "");
    }
}
