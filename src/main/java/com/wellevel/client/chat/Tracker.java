package com.wellevel.client.chat;

/**
 * Plays the client's short sounds. A sound is loaded once by name, then played as often as needed.
 */
public interface Tracker {
  /**
   * Loads the sound of that name so later plays start at once.
   */
  public void trackScreen(String name);

  /**
   * Plays the sound at full volume.
   */
  public void trackEvent(String name);

  /**
   * Plays the sound at a volume from 0 to 1.
   */
  public void trackValue(String name, Double volume);

  /**
   * Releases the loaded sounds (a play room calls it when it is left).
   */
  public void flush();
}
