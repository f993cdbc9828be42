package com.wellevel.client.game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** The play rooms' clock: one countdown at a time, the time shown as it runs, one flag at the end. */
public class GameTimerTest {

	/** What a clock told: "seat:ms" for each time shown, "flag seat" once it ran out. */
	private final List<String> told = new CopyOnWriteArrayList<String>();

	private final GameTimer.TimerListener listener = new GameTimer.TimerListener() {
		public void onTick(Integer seat) {
			told.add("flag " + seat);
		}

		public void onExpire(Integer seat, Integer millis) {
			told.add(seat + ":" + millis);
		}
	};

	@Test
	public void countsDownShowsTheTimeAndFlagsOnceAtZero() throws Exception {
		GameTimer timer = new GameTimer();
		timer.start(1, 400, listener);
		Thread.sleep(150);
		Integer left = timer.getRemainingMillis();
		assertTrue("left " + left, left > 100 && left <= 350);
		Thread.sleep(500);

		assertEquals("1:0", told.get(told.size() - 2));
		assertEquals("flag 1", told.get(told.size() - 1));
		assertEquals(1, told.stream().filter(line -> line.startsWith("flag")).count());
		int last = Integer.MAX_VALUE;
		for (String line : told.subList(0, told.size() - 1)) {
			int millis = Integer.parseInt(line.substring(2));
			assertTrue(told.toString(), millis <= last && millis <= 400);
			last = millis;
		}
	}

	@Test
	public void aNewClockReplacesTheRunningOneAStopOrNoTimeFlagsNothing() throws Exception {
		GameTimer timer = new GameTimer();
		timer.start(0, 300, listener);
		timer.start(1, 300, listener);
		// no time (a room without clock) leaves the running clock as it is
		timer.start(0, null, listener);
		Thread.sleep(600);
		assertEquals("[flag 1]", told.stream().filter(line -> line.startsWith("flag")).collect(java.util.stream.Collectors.toList()).toString());

		told.clear();
		timer.start(0, 300, listener);
		Thread.sleep(50);
		timer.stop();
		Thread.sleep(400);
		assertTrue(told.toString(), told.stream().noneMatch(line -> line.startsWith("flag")));
	}
}
