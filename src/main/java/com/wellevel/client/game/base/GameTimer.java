/*
 * Runs a per-move countdown on its own thread; each start replaces any earlier thread, and stop
 * interrupts it.
 */
package com.wellevel.client.game.base;

import java.util.Date;

public class GameTimer {
	public interface TimerListener {
		public void onTick(Integer remainingMillis);
		public void onExpire(Integer moveNumber, Integer remainingMillis);
	}
	private Long timeoutMillis;
	Long startMillis, remainingMillis;
	private Thread timerThread = null;

	final void updateRemaining() {
		// The timeout minus the time since startMillis: a 30000 ms timeout with 12000 ms elapsed
		// leaves 18000. startMillis must be set before this runs.
		remainingMillis = timeoutMillis
				- ((new Date().getTime()) - startMillis);
	}

	public void start(Integer moveNumber, Integer timeoutMillis,
			TimerListener listener) {
		// A null timeout starts nothing and leaves any running timer untouched.
		if (timeoutMillis != null) {
			stop();
			this.timeoutMillis = new Long(timeoutMillis);
			timerThread = new Thread(new TimerRunnable(this, listener,
					moveNumber), "GameTimerThreadStart");
			timerThread.start();
		}
	}

	public void stop() {
		if (timerThread != null) {
			timerThread.interrupt();
			timerThread = null;
		}
	}

	public Integer getRemainingMillis() {
		return remainingMillis == null ? null : remainingMillis.intValue();
	}
}
