package com.wellevel.client.game.base;

/**
 * Counts one clock down: about every 100 ms it updates the timer and hands the remaining time to
 * the listener's onExpire; once the time is up it calls onTick once and ends. An interrupt ends it
 * silently.
 */
public class TimerRunnable implements Runnable {

	private GameTimer timer;
	private GameTimer.TimerListener listener;
	private Integer moveNumber;

	public TimerRunnable(GameTimer timer, GameTimer.TimerListener listener, Integer moveNumber) {
		this.timer = timer;
		this.listener = listener;
		this.moveNumber = moveNumber;
	}

	@Override
	public void run() {
		timer.startMillis = System.currentTimeMillis();
		try {
			while (true) {
				timer.updateRemaining();
				if (timer.remainingMillis <= 0) {
					listener.onExpire(moveNumber, 0);
					listener.onTick(moveNumber);
					return;
				}
				listener.onExpire(moveNumber, timer.remainingMillis.intValue());
				Thread.sleep(Math.min(100, timer.remainingMillis));
			}
		} catch (InterruptedException e) {
		}
	}
}
