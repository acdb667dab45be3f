/*
 * The classic kind; every instance equals every other, because Kind compares classes.
 */
package gen;

public class Classic extends Kind {
    public Classic() {
    }

    public boolean isClassic() {
        return true;
    }

    public String print() {
        return "classic";
    }
}
