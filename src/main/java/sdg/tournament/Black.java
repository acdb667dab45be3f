/*
 * Result variant answering isBlack true, printing its reason after "Black: ".
 */
package sdg.tournament;

public class Black extends Result {

  public boolean isBlack() {
    return true;
  }
  public String print() {
    return "Black: " + getReason();
  }
}
