/*
 * Fixed list of emoji for one picker page, each built by Emojicon.fromCodePoint from a single
 * Unicode code point.
 */
package com.galvivo.chat.view.emoji.icons;

/**
 * The nature (animals and plants) page of the emoji picker.
 */
public class Nature {
  /**
   * Thirty entries, six per source line, kept in the order written. When this array is a page's
   * tag object, its first entry is the one EmojiIndexView shows on the tab. A new emoji goes in as
   * one more fromCodePoint call at the position it should take.
   */
  public static final Emojicon[] DATA = new Emojicon[]{
      Emojicon.fromCodePoint(0x1f436), Emojicon.fromCodePoint(0x1f431), Emojicon.fromCodePoint(0x1f42d), Emojicon.fromCodePoint(0x1f439), Emojicon.fromCodePoint(0x1f430), Emojicon.fromCodePoint(0x1f43b),
      Emojicon.fromCodePoint(0x1f43c), Emojicon.fromCodePoint(0x1f428), Emojicon.fromCodePoint(0x1f42f), Emojicon.fromCodePoint(0x1f981), Emojicon.fromCodePoint(0x1f42e), Emojicon.fromCodePoint(0x1f437),
      Emojicon.fromCodePoint(0x1f438), Emojicon.fromCodePoint(0x1f435), Emojicon.fromCodePoint(0x1f414), Emojicon.fromCodePoint(0x1f427), Emojicon.fromCodePoint(0x1f426), Emojicon.fromCodePoint(0x1f41f),
      Emojicon.fromCodePoint(0x1f40d), Emojicon.fromCodePoint(0x1f422), Emojicon.fromCodePoint(0x1f98b), Emojicon.fromCodePoint(0x1f41d), Emojicon.fromCodePoint(0x1f338), Emojicon.fromCodePoint(0x1f339),
      Emojicon.fromCodePoint(0x1f33b), Emojicon.fromCodePoint(0x1f332), Emojicon.fromCodePoint(0x1f335), Emojicon.fromCodePoint(0x1f340), Emojicon.fromCodePoint(0x1f341), Emojicon.fromCodePoint(0x1f319)
  };
}
