/*
 * Writes final tournament standings as an HTML table using inherited Output.HTML helpers;
 * tournhtmlOutput opens the target file, and finishTable prints a heading, then a header row and
 * one row per standing.
 */
package sdg.tournament;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import sdg.admin.Output;

public class TournHTMLOutput extends Output.HTML {
	public TournHTMLOutput(PrintStream ps) {
		super(ps);
	}
	public static TournHTMLOutput tournhtmlOutput(String file) {
		try {
			return new TournHTMLOutput(new PrintStream(new FileOutputStream(file)));
		} catch (IOException e) {
			// Reached when the file cannot be opened; die's return value is cast to this type.
			return (TournHTMLOutput) die(file);
		}
	}

  public void finishTable(List<Standing> ls) {
  	println("\n<hr align='left' width='400px'><blockquote>\n"+wrap("***** Final Results! *****","h3"));
		String table = wrap(border("Place","td")+border("Number","td")+border("Team","td")+
		                             border("Wins","td")+border("Losses","td")+border("Draws","td"),"tr");
		table += ls.foldl(new List.Fold<Standing,String>() {
      // Counts rows as the fold runs, so place follows list order: the first standing gets place
      // 1.
      int place = 0;
      public String fold(Standing s, String r) {
        place++;
        // The index is capped at 3: places 1, 2 and 3 use indices 0, 1 and 2, and every later
        // place uses 3.
        String pstr = place + wrap(superS[Math.min(3,place-1)],"sup");
				return r + "     " + wrap(border(pstr, "td")
					+border("Player# " + s.player.id.print(), "td")
					+border(s.player.name, "td")
					+border(s.wins+"","td")     
					+border(s.losses+"","td")   
					+border(s.draws+"","td")
					, "tr")
        ;
      }
    }, "\n");
  	println(border(table,"table") + "\n</blockquote>\n");
  }
}
