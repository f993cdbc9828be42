package com.wellevel.client.chatroom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The room chat's flood guard: two lines pass within five seconds, the next ones are refused. */
public class CallRateLimiterTest {

	@Test
	public void aThirdLineWithinFiveSecondsIsRefused() {
		CallRateLimiter guard = new CallRateLimiter();
		assertFalse(guard.isRateLimited());
		assertFalse(guard.isRateLimited());
		assertTrue(guard.isRateLimited());
		assertTrue(guard.isRateLimited());
	}
}
