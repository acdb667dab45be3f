/*
 * Reads the blackboard's input files under a directory path and writes text files. Each getter
 * builds "<bbPath><SEPAR><name>.input", opens it through openIn and hands the stream to the
 * matching generated type's parse. Any exception, such as a missing file or a parse error, is
 * printed by errorMessage and the getter returns null, so callers must check for null.
 */
package general.grammar;

import gen.Accounts;
import gen.Config;
import gen.History;
import gen.Player;
import gen.PlayerTransaction;
import gen.Players;
import gen.Store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import sdg.local.config.GlobalConfig;

/**
 * Static utility class for extracting data from the documents in the
 * blackboard
 *
 */
public class DocumentHandler {

	/**
	 * The null return covers both a missing history file and one that fails to parse.
	 */
	public static History getHistory(String bbPath){
		try{	
		return History.parse(openIn(bbPath + GlobalConfig.SEPAR + "history.input"));
		}catch(Exception e){
			errorMessage(e);
			return null;
		}
		
	}

	public static Store getStore(String bbPath){
		try{
			return Store.parse(openIn(bbPath + GlobalConfig.SEPAR + "store.input"));
		}catch(Exception e){
			errorMessage(e);
			return null;
		}
	}

	public static Config getConfig(String bbPath){
		try{
			return Config.parse(openIn(bbPath + GlobalConfig.SEPAR + "config.input"));
		}catch(Exception e){
			errorMessage(e);
			return null;
		}
	}

	public static Players getPlayers(String bbPath){
		try{
			return Players.parse(openIn(bbPath + GlobalConfig.SEPAR + "players.input"));
		}catch(Exception e){
			errorMessage(e);
			return null;
		}
	}
	public static Accounts getAccounts(String bbPath){
		try{
			return Accounts.parse(openIn(bbPath + GlobalConfig.SEPAR + "accounts.input"));
		}catch(Exception e){
			errorMessage(e);
			return null;
		}
	}
	
	public static PlayerTransaction getPlayerTrans(Player p, String bbPath){
		try{
			// For a player named T this reads T_done.input, the same file deletePlayerTrans
			// removes.
			return PlayerTransaction.parse(openIn(bbPath + GlobalConfig.SEPAR + p.name + "_done.input"));
		}catch(Exception e){
			errorMessage(e);
			return null;
		}
	}
	public static void deletePlayerTrans(Player p, String bbPath){
		try{
				File f = new File(bbPath + GlobalConfig.SEPAR + p.name + "_done.input");
				// The boolean result of delete is ignored, so deleting a missing file is silent.
				f.delete();
		}catch(Exception e){
			errorMessage(e);
		}
	}

	//overwrites file with text
	public static void write(String text, String file){
		write(text,file, false);
	}
	
	//appends text to end of file if append is true, overwrites otherwise
	public static void write(String text, String file, boolean append){
		try{
			// With append false, FileOutputStream truncates an existing file; with true it writes
			// after its end.
			PrintStream out = new PrintStream(new FileOutputStream(file, append));
			// println adds a line separator, so every write ends with a new line.
			out.println(text);
			out.close();
		}catch(IOException e){ errorMessage(e);}
	}

	public static InputStream openIn(String file)
	     throws FileNotFoundException 
	{
		return new FileInputStream(file);
	}

	public static void errorMessage(Exception e){
	    // Only the exception message is printed, with no stack trace.
	    System.err.println(" ** DocumentHandler Error: " + e.getMessage());
	}
}
