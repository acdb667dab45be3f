package general.interfaces;

import gen.Accounts;
import gen.Config;
import gen.Store;

/**
 * A shared interface implementation that reflects the current state of the game.
 *
 */
public interface GameStateI{

	/**
	 * Gets the current/most up-to-date Store
	 */
	public Store curStore();

	/**
	 * Gets the current/most up-to-date Accounts
	 */
	public Accounts curAccounts();


	/**
	 * Gets the current/most up-to-date Config
	 */
	public Config curConfig();

}
