/*
 * Holds two players and a result; print joins their print outputs into three labelled lines, white
 * first.
 */
package sdg.tournament;

import gen.Player;

public class Match {

  Player white;
  Player black;
  Result r;

    public Match(Player w, Player b, Result r) {
        white=w;
        black=b;
        this.r=r;
    }

  public String print() {
    return "White: " + white.print() + "\nBlack: " + black.print() + "\nResult: " + r.print();
  }
}
