/*
 * The secret kind of type: isClassic is false and it prints as secret.
 */
package gen;

public class Secret extends Kind {
    public Secret() {
    }

    public boolean isClassic() {
        return false;
    }

    public String print() {
        return "secret";
    }
}
