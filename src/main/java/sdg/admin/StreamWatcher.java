package sdg.admin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Copies a player's output, line by line, into the log until the stream ends or it is killed.
 */
public class StreamWatcher implements Runnable {
	private final BufferedReader in;
	private final Output out;
	private volatile boolean alive = true;

	public StreamWatcher(InputStream in, Output out) {
		this.in = new BufferedReader(new InputStreamReader(in));
		this.out = out;
	}

	public void run() {
		try {
			String line;
			while (alive && (line = in.readLine()) != null) out.println(line);
		} catch (IOException e) {
			// the stream was closed by kill()
		}
	}

	public void kill() {
		alive = false;
		try {
			in.close();
		} catch (IOException e) { }
	}
}
