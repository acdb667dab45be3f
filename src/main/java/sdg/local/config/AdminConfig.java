package sdg.local.config;

/**
 * Where the admin finds its files, relative to the folder it runs in.
 */
public class AdminConfig {
	// config.input and players.input
	public static final String BLACKBOARD_ADMIN_PATH = "blackboard/admin";
	// appended to "blackboard": holds each player's <name>.jar or <name>.exe
	public static final String PLAYERS_PATH = "/players";
}
