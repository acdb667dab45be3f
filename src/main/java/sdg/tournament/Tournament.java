/*
 * Plays every pairing of the given players through TournAdmin and tallies wins, losses and draws
 * per player in standings. The tallies keep the players' list order. getResults only reads the
 * tallies, so it reflects just the matches already run by runTournament.
 */
package sdg.tournament;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Player;

import java.util.LinkedHashMap;

import sdg.admin.Output;
import sdg.admin.TournAdmin;
import sdg.admin.utils.AdminDocumentHandler;
import sdg.implementations.GameState;

/**
 * A round-robin tournament: one match between every two players, the first listed as white.
 */
public class Tournament {
	List<Player> players;
	GameState.GameType gt;
	Output out;
	LinkedHashMap<Player, Standing> standings = new LinkedHashMap<Player, Standing>();

	public Tournament(List<Player> players, String outputFile, GameState.GameType gt) {
		this.players = players;
		this.gt = gt;
		out = outputFile.equals("") ? Output.htmlOutput() : Output.htmlOutput(outputFile);
		for (Player p : players) standings.put(p, new Standing(p, 0, 0, 0));
	}

	public void runTournament() {
		out.header();
		List<Player> rest = players;
		for (Player white : players) {
			// rest drops one player on each outer step, so white meets only players listed after
			// it. With three players that gives three matches.
			rest = rest.pop();
			for (Player black : rest) {
				// Each match starts from the default files and closes its history before the next
				// match begins.
				AdminDocumentHandler.resetFilesToDefault();
				Result r = new TournAdmin(out).runMatch(white, black, gt);
				AdminDocumentHandler.closeHistory();
				System.out.println(new Match(white, black, r).print());
				// Only a Draw result counts as a draw. isWhite and isBlack give the win and the
				// loss, swapped for black.
				boolean draw = r instanceof Draw;
				count(white, r.isWhite(), r.isBlack(), draw);
				count(black, r.isBlack(), r.isWhite(), draw);
			}
		}
		out.footer();
	}

	void count(Player p, boolean won, boolean lost, boolean draw) {
		standings.put(p, standings.get(p).sum(new Standing(p, won ? 1 : 0, lost ? 1 : 0, draw ? 1 : 0)));
	}

	/** The standings, most wins first. */
	public List<Standing> getResults() {
		return List.create(standings.values().toArray(new Standing[0])).sort(new List.Comp<Standing>() {
			// Sorts by wins alone. Losses and draws never break a tie.
			public boolean comp(Standing a, Standing b) { return a.wins > b.wins; }
		});
	}
}
