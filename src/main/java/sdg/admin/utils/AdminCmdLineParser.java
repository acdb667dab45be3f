package sdg.admin.utils;

import sdg.implementations.GameState;

/**
 * Reads the admin's command line:
 *   -log FILE      the game log (HTML); stderr when not given
 *   -results FILE  the results table (HTML); none of its own when not given
 *   -stack SIZE    each Java player's stack size (java -Xss), 1M when not given
 *   -game TYPE     TBALL, SLOWPITCH, FASTPITCH2, FASTPITCH or BASEBALL (the default)
 */
public class AdminCmdLineParser {
	public String outputFile = "";
	public String resultsFile = "";
	public String maxStack = "1M";
	public GameState.GameType gt = GameState.GameType.BASEBALL;

	public AdminCmdLineParser(String[] args) {
		for (int i = 0; i < args.length; i += 2) {
			String value = i + 1 < args.length ? args[i + 1] : usage("no value for " + args[i]);
			if (args[i].equals("-log")) outputFile = value;
			else if (args[i].equals("-results")) resultsFile = value;
			else if (args[i].equals("-stack")) maxStack = value;
			else if (args[i].equals("-game")) {
				try {
					gt = GameState.GameType.valueOf(value.toUpperCase());
				} catch (IllegalArgumentException e) {
					usage("unknown game type " + value);
				}
			} else usage("unknown option " + args[i]);
		}
	}

	static String usage(String why) {
		System.err.println(" ** " + why + "\n usage: [-log FILE] [-results FILE] [-stack SIZE]"
				+ " [-game TBALL|SLOWPITCH|FASTPITCH2|FASTPITCH|BASEBALL]");
		System.exit(1);
		return null;
	}
}
