package com.wellevel.client.ads.graphics;

import android.os.Looper;

/**
 * Gives every thread that builds Android views a Looper, once per thread. The UI thread has its
 * own already and is only marked.
 */
public class LooperGuard {

	private final ThreadLocal<Boolean> prepared = new ThreadLocal<Boolean>();

	public LooperGuard() {
	}

	public void markPrepared() {
		prepared.set(Boolean.TRUE);
	}

	public void prepareLooper() {
		if (prepared.get() == null) {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			prepared.set(Boolean.TRUE);
		}
	}

}
