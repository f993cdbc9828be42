package com.wellevel.client.ads.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.wellevel.client.chat.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the raw sound resources through a SoundPool, and only while sound effects are on.
 */
public class TrackerImpl implements Tracker {
	private AndroidClient host;
	private Context context;
	private SoundPool soundPool;
	private Map<String, Integer> sounds;

	@SuppressWarnings("deprecation")
	public TrackerImpl(AndroidClient host, Context context) {
		this.host = host;
		this.context = context;
		this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		this.sounds = new HashMap<String, Integer>();
	}

	/**
	 * Loads raw/name once; loading takes a moment, so a sound played at once may be skipped.
	 */
	@Override
	public synchronized void trackScreen(String name) {
		if (!sounds.containsKey(name)) {
			int id = context.getResources().getIdentifier(name, "raw", "com.wellevel");
			if (id <= 0)
				throw new RuntimeException("Unable to find ressource: SOUND " + name);
			sounds.put(name, soundPool.load(context, id, 1));
		}
	}

	@Override
	public void trackEvent(String name) {
		trackValue(name, 1.0);
	}

	@Override
	public synchronized void trackValue(String name, Double volume) {
		trackScreen(name);
		if (host.isEnabled()) {
			float v = volume.floatValue();
			soundPool.play(sounds.get(name), v, v, 1, 0, 1f);
		}
	}

	@Override
	public synchronized void flush() {
		for (Integer soundId : sounds.values()) {
			soundPool.unload(soundId);
		}
		sounds.clear();
	}
}
