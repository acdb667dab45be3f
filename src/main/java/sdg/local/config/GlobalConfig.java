package sdg.local.config;

/**
 * Settings shared by the admin and the players.
 */
public class GlobalConfig {
	// joins the blackboard folder and a file name
	public static final String SEPAR = "/";
}
