/*
 * Tracks one idle, recording or playing state around platform hooks. startRecording and
 * startPlaying proceed only from idle, switch the state, then call the matching subclass hook.
 * stop returns to idle and calls the stop hook for whatever was running. getRecording passes
 * straight to the subclass without checking the state.
 */
package com.wellevel.client.chat;

public abstract class AudioPlayer {
  private AudioListener recorder = null;
  private AudioState state = AudioState.IDDLE;

  public void setRecorder(AudioListener recorder) {
    this.recorder = recorder;
  }

  public AudioListener getRecorder() {
    return recorder;
  }

  public AudioState getState() {
    return state;
  }

  /**
   * Throws a RuntimeException naming both states, so starting while already recording or playing
   * fails before the state changes.
   */
  private void checkState(AudioState expected) {
    if (expected != state) {
      throw new RuntimeException("checkAudioStatusExpected(" + expected + ")=" + state);
    }
  }

  public void startRecording() {
    checkState(AudioState.IDDLE);
    state = AudioState.RECORDING;
    onStartRecording();

  }

  public void startPlaying(AudioData audioData) {
    checkState(AudioState.IDDLE);
    state = AudioState.PLAYING;
    onStartPlaying(audioData);
  }

  public AudioData getRecording() {
    return onGetRecording();
  }

  public void stop() {
    // The state is reset before the hook runs, so a hook that throws still leaves the player idle.
    // Calling stop while idle calls no hook.
    AudioState previous = state;
    state = AudioState.IDDLE;

    switch (previous) {
    case RECORDING:
      onStopRecording();
      break;

    case PLAYING:
      onStopPlaying();
      break;

    default:
    }
  }

  protected abstract void onStartPlaying(AudioData audioData);

  protected abstract void onStopRecording();

  protected abstract void onStartRecording();

  protected abstract AudioData onGetRecording();

  protected abstract void onStopPlaying();

  public enum AudioState {
    IDDLE, RECORDING, PLAYING
  }

  public interface AudioListener {
    public void onStartRecording();

    public void onStopRecording();

    public void onGetRecording();

    public void onStopPlaying();
  }
}
