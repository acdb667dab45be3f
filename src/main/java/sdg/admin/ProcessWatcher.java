package sdg.admin;

import java.util.concurrent.TimeUnit;

/**
 * Waits for a player's process. run() waits for it to end; waitForTimeLimit returns when it has
 * ended or the time is up, whether or not run() is going on another thread.
 */
public class ProcessWatcher implements Runnable {
	private final Process p;

	public ProcessWatcher(Process p) {
		this.p = p;
	}

	public void run() {
		try {
			p.waitFor();
		} catch (InterruptedException e) { }
	}

	public void waitForTimeLimit(long ms) throws InterruptedException {
		p.waitFor(ms, TimeUnit.MILLISECONDS);
	}
}
