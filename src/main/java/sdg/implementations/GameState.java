package sdg.implementations;

import gen.Accounts;
import gen.Config;
import gen.Store;

import general.interfaces.GameStateI;

/**
 * One round's state. accts, store and roundNum may be reassigned between rounds, while config and
 * gt stay fixed.
 */
public class GameState implements GameStateI {

  // mutables because they change between rounds and sometimes within methods
  public Accounts accts;

  public final Config config;
  public Store store;
  
  //Not a field of general game state but we need it here
  public final GameType gt;
  public int roundNum;
  
  public enum GameType { TBALL, SLOWPITCH, FASTPITCH2, FASTPITCH, BASEBALL};

  public GameState(Accounts accts, Config c, Store s, GameType gt, int rn) {
    this.accts  = accts;
    this.config = c;
    this.store = s;
    this.gt = gt;
    this.roundNum = rn;
  }

  public Accounts curAccounts() {
    return accts;
  }

  public Config curConfig() {
    return config;
  }

  public Store curStore() {
    return store;
  }
}
