/*
 * Fixed list of emoji for another picker page, each built by Emojicon.fromCodePoint from a single
 * Unicode code point.
 */
package com.galvivo.chat.view.emoji.icons;

/**
 * The people (faces and hands) page of the emoji picker.
 */
public class People {
  /**
   * Thirty entries, six per source line, in written order, and the array is created once when the
   * class loads. If a page's tag object is this array, EmojiIndexView shows its first entry on
   * that tab. Reordering or adding entries changes the grid and possibly the tab.
   */
  public static final Emojicon[] DATA = new Emojicon[]{
      Emojicon.fromCodePoint(0x1f600), Emojicon.fromCodePoint(0x1f601), Emojicon.fromCodePoint(0x1f602), Emojicon.fromCodePoint(0x1f603), Emojicon.fromCodePoint(0x1f604), Emojicon.fromCodePoint(0x1f605),
      Emojicon.fromCodePoint(0x1f606), Emojicon.fromCodePoint(0x1f609), Emojicon.fromCodePoint(0x1f60a), Emojicon.fromCodePoint(0x1f60b), Emojicon.fromCodePoint(0x1f60d), Emojicon.fromCodePoint(0x1f618),
      Emojicon.fromCodePoint(0x1f61c), Emojicon.fromCodePoint(0x1f61d), Emojicon.fromCodePoint(0x1f60e), Emojicon.fromCodePoint(0x1f60f), Emojicon.fromCodePoint(0x1f612), Emojicon.fromCodePoint(0x1f614),
      Emojicon.fromCodePoint(0x1f622), Emojicon.fromCodePoint(0x1f62d), Emojicon.fromCodePoint(0x1f621), Emojicon.fromCodePoint(0x1f631), Emojicon.fromCodePoint(0x1f633), Emojicon.fromCodePoint(0x1f634),
      Emojicon.fromCodePoint(0x1f44d), Emojicon.fromCodePoint(0x1f44e), Emojicon.fromCodePoint(0x1f44f), Emojicon.fromCodePoint(0x1f64f), Emojicon.fromCodePoint(0x1f4aa), Emojicon.fromCodePoint(0x270c)
  };
}
