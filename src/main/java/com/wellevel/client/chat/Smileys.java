package com.wellevel.client.chat;

/**
 * The smileys a chat text may contain. Each row is the code, written with "&lt;" for "<" and
 * "&gt;" for ">", and the image name, loaded as "smiley_" + name. Longer codes come first, so a
 * code inside a longer one (":)" in "&gt;:)") is never taken before it.
 */
public class Smileys {
  public static final String[][] SORTED_SMILEYS = {
      { "&gt;:)", "evil" }, { "&lt;3", "heart" }, { ":'(", "cry" }, { "zzz", "sleepy" },
      { ":)", "smile" }, { ";)", "wink" }, { ":(", "sad" }, { ":D", "grin" },
      { ":P", "tongue" }, { ":o", "surprised" }, { "8)", "cool" }, { ":@", "angry" },
      { ":$", "blush" }, { ":|", "neutral" }, { ":*", "kiss" }, { "^^", "happy" } };

  private static final char MARK_START = '\u0001';
  private static final char MARK_END = '\u0002';

  public Smileys(ClientCore core) {
  }

  /**
   * Replaces every code in the plain text by a mark holding the smiley's row, so the text can be
   * escaped for HTML without the codes being changed or found inside an escape.
   */
  public String markCodes(String text) {
    for (int i = 0; i < SORTED_SMILEYS.length; i++) {
      String code = SORTED_SMILEYS[i][0].replace("&lt;", "<").replace("&gt;", ">");
      text = text.replace(code, MARK_START + Integer.toString(i) + MARK_END);
    }
    return text;
  }

  /**
   * Replaces the marks left by markCodes by image tags whose source is the smiley's image name.
   */
  public String imagesForMarks(String html) {
    for (int i = 0; i < SORTED_SMILEYS.length; i++) {
      html = html.replace(MARK_START + Integer.toString(i) + MARK_END, "<img src=\"smiley_" + SORTED_SMILEYS[i][1] + "\">");
    }
    return html;
  }
}
