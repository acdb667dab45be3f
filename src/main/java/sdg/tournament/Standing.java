/*
 * Tallies one player's wins, losses and draws; sum and setPlayer both return new objects rather
 * than changing this one.
 */
package sdg.tournament;

import gen.Player;

public class Standing {

  public Player player;
  public int wins;
  public int losses;
  public int draws;


  public Standing(Player player,int w, int l, int d) {
    this.player = player;
    wins = w;
    losses = l;
    draws = d;
  }
  /**
   * Adds counts field by field, e.g. 2-1-0 plus 1-0-1 gives 3-1-1; on a player mismatch it only
   * warns and keeps this player.
   */
  public Standing sum(Standing b) {
    if (!b.player.equals(player))
      System.err.println("Sum of Standings with different Players uses calling Player.");
    return new Standing(player, wins+b.wins, losses+b.losses, draws+b.draws);
  }
  public String print() {
    return player.print() + " Wins: " + wins + " Losses: " + losses + " Draws: " + draws;
  }
  public Standing setPlayer(Player player) {
    return new Standing(player, wins, losses, draws);
  }
}
