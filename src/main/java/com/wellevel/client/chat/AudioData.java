/*
 * Abstract holder whose subclasses expose recorded or playable audio as raw bytes.
 */
package com.wellevel.client.chat;

public abstract class AudioData {
  public abstract byte[] getBytes();
}
