/*
 * Base for game outcomes: subclasses supply print and may override isWhite or isBlack, while every
 * variant carries a settable reason string.
 */
package sdg.tournament;

abstract public class Result {

    private String reason;

    private static White w = new White();
    private static Black b = new Black();

    /**
     * Returns one shared instance, so setReason on it changes every holder; the String overloads
     * build fresh ones.
     */
    public static Result white() {
        return w;
    }

    public static Result black() {
        return b;
    }

    public static Result white(String r) {
        return new White().setReason(r);
    }

    public static Result black(String r) {
        return new Black().setReason(r);
    }

    public boolean isWhite() {
        return false;
    }
    public boolean isBlack() {
        return false;
    }

    public Result setReason(String r) {
        reason = r; return this;
    }
    public String getReason() {
        return reason;
    }
    public abstract String print();
}
