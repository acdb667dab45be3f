/*
 * Result variant leaving isWhite and isBlack false, printing a fixed "Pending.".
 */
package sdg.tournament;

public class Pending extends Result {

  public String print() {
    return "Pending.";
  }
}
