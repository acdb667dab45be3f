package general.interfaces;

import gen.Pair;
import gen.PlayerTransaction;

/**
 * A shared interface implementation for rule checking.
 */
public interface RuleCheckerI{

	/**
	 * Pair.a tells whether trans keeps the rules; Pair.b holds the violation text.
	 */
	public Pair<Boolean, String> rulesFollowed(PlayerTransaction trans, GameStateI s);

}
