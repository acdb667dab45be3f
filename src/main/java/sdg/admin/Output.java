/*
 * Writes the running commentary and final standings of a match, either as plain text or as HTML.
 * TERM produces plain text, and HTML extends TERM, replacing the line breaks, colored lines,
 * document head and footer, and the results table with markup. Every implementation shares the
 * PrintStream it was built with, the static number format and the ordinal suffix table. Callers
 * are expected to print header first, then round, timing and violation notices, then finishTable,
 * and footer last. The factory methods open the named file, or fall back to standard error, and
 * end the program if the file cannot be opened.
 */
package sdg.admin;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Accounts;
import gen.Pair;
import gen.Player;
import gen.PlayerID;
import gen.Players;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * The output interface, with both a terminal implementation,
 * and an HTML implementation.
 *
 */
public abstract class Output {
//Test code:
public static void main(String[] args) {
    // Test driver: builds ten accounts with random balances in [-2, 3) and a player named after
    // each id, then writes a header, results table and footer as HTML to standard error.
    List<Pair<PlayerID,Double>> lst = List.buildlist(new List.Build<Pair<PlayerID,Double>>(){
    public Pair<PlayerID,Double> build(int i) { return new Pair<PlayerID,Double>(new PlayerID(i),Math.random()*5.0-2); }},10);
    List<Player> ps = lst.map(new List.Map<Pair<PlayerID,Double>,Player>(){
    public Player map(Pair<PlayerID,Double> p) { return new Player(p.a,"PLAYER#"+p.a.print()); }});
    Output out = htmlOutput();
    out.header();
    out.finishTable(new Accounts(lst),new Players(ps.pop(4)),new Players(ps));
    out.footer();
}
//Strings for printing
static DecimalFormat form = new DecimalFormat("0.0000");
/**
 * Ordinal suffixes indexed by place minus one; every place from four upward shares the last entry,
 * so places 11 and 21 both get th.
 */
public static String[] superS = {"st","nd","rd","th"};
/**
 * Clamps the index at 3: suffix(1) reads index 0 for st, while suffix(7) reads min(3,6)=3 for th.
 */
public static String suffix(int place) { return superS[Math.min(3,place-1)]; }

/**
 * Destination for all printing; the factory methods set it to standard error or to a newly opened
 * file.
 */
PrintStream out;
protected Output(PrintStream o) { out = o; }
//newline representation can be overriden
public String vspace() {return "\n";}
/**
 * Goes through the abstract print, so the newline reaches whichever stream the subclass writes to.
 */
public void println(String s) { print(s+"\n"); }

/**
 * All methods to be implemented in order to get an Output.
 * These methods handle the output for each kind of 
 * notification that we need to handle.
 */
public abstract void playerStart();
public abstract void playerEnd();
public abstract void line(String s);
public abstract void line(String s,String c);
//print a raw string, without newline
public abstract void print(String s);
public abstract void header();
public abstract void footer();
/**
 * accts supplies the balances, finished decides who is eligible for a place, and all supplies each
 * name by id.
 */
public abstract void finishTable(Accounts accts,Players finished,Players all);
public void newRound(int i,int max) {
    line(vspace()+"***** ROUND "+i+" of "+max+" *****"+vspace(),"blue");
}
/**
 * Numbers overtime from one: with max 10, i=11 prints OVERTIME ROUND 1 of 2; the total of 2 is
 * fixed text.
 */
public void newOTRound(int i,int max) {
    line(vspace()+"***** OVERTIME ROUND "+(i-max)+" of 2 *****"+vspace(),"blue");
}
/**
 * Elapsed milliseconds divided by 1000 and shown with four decimals, so a start 1500 ms ago prints
 * 1.5000.
 */
public void time(String what,long start) {
    line("** "+what+": "+form.format((System.currentTimeMillis()-start)/1000.0));
}

/**
 * Each line of a multi-line message becomes its own red line, so HTML output keeps the breaks that
 * a browser would otherwise collapse.
 */
public void violation(String what,Player p) {
    line(vspace()+vspace()+
       "***** Player "+p.id.id+" ("+p.name+") has violated a rule! *****"+vspace(),"red");
    for(String s : what.split("\n"))
        line("***** "+s,"red");
    line("");
}
/**
 * Reports the file and ends the JVM with status 1; the null return only satisfies the return type
 * of the callers.
 */
protected static Output die(String f) {
    System.err.println(" ** ERROR OPENING OUTPUT FILE: "+f);
    System.exit(1);
    return null;
}
/**
 * With no file, the no-argument constructor sends output to standard error.
 */
public static Output termOutput() { return new TERM(); }
/**
 * FileOutputStream creates or truncates the file; a failure to open it ends the program through
 * die.
 */
public static Output termOutput(String file) {
    try { return new TERM(new PrintStream(new FileOutputStream(file))); }
    catch(IOException e) { return die(file); }
}
public static Output htmlOutput() { return new HTML(); }
public static Output htmlOutput(String file) { 
    try { return new HTML(new PrintStream(new  FileOutputStream(file))); }
    catch(IOException e) { return die(file); }
}

/**
 * Implements Output for an old terminal
 *
 */
static class TERM extends Output {
    /**
     * Grown by playerStart and shrunk by a fixed five characters in playerEnd, so the two calls
     * must be paired.
     */
    String indent;
    protected TERM() { this(System.err); }
    protected TERM(PrintStream o) { super(o); }
    
    @Override
    public void line(String s) { println(" "+s); }
    /**
     * Terminal text has no color, so the color argument is dropped.
     */
    public void line(String s, String c) { line(s); }
    @Override
    public void print(String s) { out.print(s); }
    /**
     * Empty for terminals, so header prints only a blank line here, while HTML prints the document
     * opening at the same point.
     */
    String head() { return ""; }
    @Override
    public void footer() { }
    @Override
    public void header() {
        println(head());
        line("***** Competition Csu670 SDG Game *****","blue");
        line("***** Date: "+new Date()+" *****","blue");
        line("");
    }
    @Override public void playerStart() { indent += "     "; }
    @Override public void playerEnd() { indent = indent.substring(5); }
    @Override
    public void finishTable(final Accounts accts, final Players finished, final Players all) {
        println("\n ***** Final Results! *****");
        // Longest player name, folded with max from 0, becomes the column width given to pad.
        int maxName = all.players.fold(new List.Fold<Player,Integer>(){
        public Integer fold(Player p,Integer i){ return Math.max(p.name.length(),i); }},0);
        // Get string rows
        String table = accts.accounts.sort(new List.Comp<Pair<PlayerID,Double>>(){
        // True whenever q has not finished; for two finished players, true only when p has the
        // larger balance; false when p is unfinished and q finished.
        public boolean comp(Pair<PlayerID,Double> p,Pair<PlayerID,Double> q) {
            if(!finished.contains(q.a)) return true;
            if(finished.contains(p.a)) return p.b > q.b;
            return false; 
        }}).foldl(new List.Fold<Pair<PlayerID,Double>,String>() {
        // The counter lives in the fold object, so it persists across rows and only finished
        // accounts with non-negative balances advance it.
        int place = 0;
        public String fold(Pair<PlayerID,Double> p, String r) {
            String name = all.forID(p.a).name;
            double balance = p.b;
            // Finished balances 3.1, 0.0 and -2.0 come out as 1^st, 2^nd and Neg; unfinished
            // accounts show ----.
            String pstr = finished.contains(p.a) 
                    ? (p.b >= 0 ? ""+(++place)+"^"+superS[Math.min(3,place-1)] : "Neg") : "----";
            return r + "    "+pstr + "   Player# "+p.a.print() + "   " 
                    +pad(name,maxName) + "     $ " + form.format(balance)+"\n"; 
        }},"\n");
        println(table);
    }
    /**
     * Adds one space per recursive call until len is reached, so pad("ab",4) gives "ab  "; a
     * string already at or over len is returned unchanged.
     */
    public String pad(String s,int len) { return len <= s.length() ? s : pad(s+" ",len); }
}
/**
 * Implements the Output interface in HTML.
 *
 */
public static class HTML extends TERM { 
    /**
     * Keeps TERM's terminal-only parts and overrides the rest to produce markup.
     */
    protected HTML() { this(System.err); }
    protected HTML(PrintStream o) { super(o); }
    
    //use html <br/> tags for newlines.
    @Override
    public String vspace() {return "<br/>";}
    
    @Override
    public void line(String s) { println(s+"<br/>"); }
    @Override
    public void line(String s,String c) { 
        // Colored text is wrapped in a span and passed to the one-argument line, so it also gets
        // the br ending.
        line("<span style='color:"+c+";'>"+s+"</span>");
    }
    /**
     * Opens the document with the current date in the title; the inherited header prints it once,
     * before the banner lines.
     */
    @Override
    public String head() { return "<html><head><title> Competition: "+new Date()+"</title></head>\n<body>"; }
    
    /**
     * Closes the body and html that head opened, so it belongs after finishTable.
     */
    @Override
    public void footer() { println("\n</body></html>\n"); }
    
    /**
     * For example, wrap("x","td") gives <td>x</td>.
     */
    protected static String wrap(String body,String tag) { return wrap(body,tag,"",false); }
    /**
     * Adds a one-pixel blue border and 3px padding to the element.
     */
    protected static String border(String body,String tag) {
        return wrap(body,tag," style='border: 1px solid blue; padding:3px;'",false);
    }
    /**
     * attr is inserted directly after the tag name, so it must begin with a space, as border's
     * does; nl puts the body on its own lines.
     */
    static String wrap(String body,String tag,String attr,boolean nl) {
        return '<'+tag+attr+'>'+(nl?"\n":"")+body+(nl?"\n":"")+"</"+tag+'>';
    }
    
    /**
     * Each player's section is a dotted-border blockquote holding pre text, which playerEnd
     * closes.
     */
    @Override public void playerStart() { 
        println("<blockquote style='border:dotted 1px blue'><pre>");
        indent += "   ";
    }
    @Override public void playerEnd() { 
        indent = indent.substring(3); 
        println("</pre></blockquote>");
    }
    @Override
    public void finishTable(final Accounts accts, final Players finished, final Players all) {
        println("\n<hr align='left' width='400px'><blockquote>\n"
                +wrap("***** Final Results! *****","h3"));
        String table = accts.accounts.sort(new List.Comp<Pair<PlayerID,Double>>(){
        public boolean comp(Pair<PlayerID,Double> p,Pair<PlayerID,Double> q) {
            if(!finished.contains(q.a)) return true;
            if(finished.contains(p.a)) return p.b > q.b;
            return false; 
        }}).foldl(new List.Fold<Pair<PlayerID,Double>,String>() {
        int place = 0;
        // Row counter used for striping: rows 1, 3 and 5 get a light gray background.
        int n=0;
        public String fold(Pair<PlayerID,Double> p, String r) {
            n++;
            String name = all.forID(p.a).name;
            double balance = p.b;
            String pstr = finished.contains(p.a) 
                    ? (p.b >= 0 ? ""+(++place)+wrap(superS[Math.min(3,place-1)],"sup") : "Neg") : "----";
            return r + "    "
                + wrap( border(pstr,"td")
                      + border("Player# "+p.a.print(),"td")
                      + border(name,"td")
                      + border("$ "+form.format(balance),"td")
                  ,"tr",n%2==1?" style='background:lightgray'":"",false)+"\n"; 
        }},"\n");
        
        // All rows are joined into one string and bordered as a single table with no heading row.
        println(border(table,"table")+"\n</blockquote>\n");
    }
}
}
