/*
 * Result variant answering isWhite true, printing its reason after "White: ".
 */
package sdg.tournament;

public class White extends Result {

  public boolean isWhite() {
    return true;
  }
  public String print() {
    return "White: " + getReason();
  }
}
