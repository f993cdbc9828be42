package com.wellevel.client.ads.ui;

import com.wellevel.client.chat.AudioData;

/**
 * An audio clip as the bytes of its 3GP file.
 */
public class AndroidAudioData extends AudioData {
	private byte[] bytes;

	public AndroidAudioData(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public byte[] getBytes() {
		return bytes;
	}
}
