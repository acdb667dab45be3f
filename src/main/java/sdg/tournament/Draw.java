/*
 * Result variant leaving isWhite and isBlack false, printing a fixed "Draw.".
 */
package sdg.tournament;

public class Draw extends Result {

  public String print() {
    return "Draw.";
  }
}
