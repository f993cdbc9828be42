/*
 * Records the times of accepted calls in a list and, under the object's lock, reports whether a
 * new call must be refused.
 */
package com.wellevel.client.chatroom;

import java.util.ArrayList;
import java.util.Iterator;

public class CallRateLimiter {
	private ArrayList<Long> timestamps = new ArrayList<Long>();

	// Allows at most two calls within any five-second window.
	public synchronized boolean isRateLimited() {
		long now = System.currentTimeMillis();
		Iterator<Long> it = timestamps.iterator();
		while (it.hasNext()) {
			if (now - it.next() > 5000) {
				it.remove();
			}
		}
		// Refused calls are not recorded, so refusals never extend the wait.
		if (timestamps.size() >= 2) {
			return true;
		} else {
			timestamps.add(now);
			return false;
		}
	}
}
