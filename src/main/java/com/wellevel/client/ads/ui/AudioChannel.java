package com.wellevel.client.ads.ui;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.wellevel.client.chat.AudioData;
import com.wellevel.client.chat.AudioPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records from the microphone into a 3GP file and plays clips back, telling the registered listener
 * when recording starts and stops and when playback ends.
 */
public class AudioChannel extends AudioPlayer {
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	private File recordFile;
	private AudioData recording;

	public AudioChannel() {
		mediaRecorder = null;
		mediaPlayer = null;
		recording = null;
	}

	@Override
	protected void onStartRecording() {
		recording = null;
		try {
			recordFile = File.createTempFile("wellevel_rec", ".3gp");
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			releaseRecorder();
			throw new RuntimeException(e);
		} catch (RuntimeException e) {
			releaseRecorder();
			throw e;
		}
		if (getRecorder() != null)
			getRecorder().onStartRecording();
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (recordFile != null)
			recordFile.delete();
	}

	@Override
	protected void onStopRecording() {
		mediaRecorder.stop();
		mediaRecorder.release();
		mediaRecorder = null;
		recording = new AndroidAudioData(readFile(recordFile));
		recordFile.delete();
		if (getRecorder() != null)
			getRecorder().onStopRecording();
	}

	@Override
	protected AudioData onGetRecording() {
		return recording;
	}

	/**
	 * A player tells of its clip's end on the Looper of the thread that made it, so players are made,
	 * started and stopped in order on the UI thread, whose Looper runs; a fetched clip is started from
	 * the network thread, whose Looper never loops.
	 */
	private final Handler uiThread = new Handler(Looper.getMainLooper());

	@Override
	protected void onStartPlaying(final AudioData audioData) {
		uiThread.post(new Runnable() {
			public void run() {
				play(audioData);
			}
		});
	}

	private void play(AudioData audioData) {
		try {
			File playFile = File.createTempFile("wellevel_play", ".3gp");
			playFile.deleteOnExit();
			FileOutputStream out = new FileOutputStream(playFile);
			out.write(audioData.getBytes());
			out.close();
			mediaPlayer = new MediaPlayer();
			FileInputStream in = new FileInputStream(playFile);
			mediaPlayer.setDataSource(in.getFD());
			in.close();
			playFile.delete();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Playback came to its end by itself: the player stops, then the listener, if
					// one is registered, is told.
					stop();
					if (getRecorder() != null)
						getRecorder().onStopPlaying();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onStopPlaying() {
		uiThread.post(new Runnable() {
			public void run() {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		});
	}

	private static byte[] readFile(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
			in.close();
			return data;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
