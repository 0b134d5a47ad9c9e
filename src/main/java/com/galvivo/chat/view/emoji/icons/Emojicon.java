/*
 * Represents one emoji as its text, built from a single char or a Unicode code point, and maps
 * picker type numbers to fixed emoji sets. Two Emojicons are equal, and hash alike, whenever their
 * emojiText matches, whatever their other fields hold. Parcelling writes and reads type, character
 * and emojiText in that order.
 */
package com.galvivo.chat.view.emoji.icons;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A class representing a single emoji character.
 */
public class Emojicon implements Parcelable {
  private int type;

  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {
  }

  private char character;
  private String emojiText;

  public @interface Alignment {}

  private Emojicon() {
  }

  public static Emojicon fromChar(char emojiChar) {
    Emojicon emoji = new Emojicon();
    emoji.emojiText = Character.toString(emojiChar);
    return emoji;
  }

  public static Emojicon fromCodePoint(int codePoint) {
    Emojicon emoji = new Emojicon();
    emoji.emojiText = codePointToString(codePoint);
    return emoji;
  }

  @NonNull
  public static Emojicon[] getEmojiconsByType(@Type int type) {
    // Type 1 returns the People.DATA array itself and type 2 returns Nature.DATA; any other value
    // throws IllegalArgumentException.
    switch (type) {
      case 1:
        return People.DATA;

      case 2:
        return Nature.DATA;
      default:
        throw new IllegalArgumentException("Invalid emojicon type: " + type);
    }
  }

  public static final String codePointToString(int codePoint) {
    // charCount is 1 for code points up to U+FFFF, which fit in one char, and 2 above that, where
    // toChars returns a surrogate pair. For example, 0x1F600 becomes a two-char string.
    int count = Character.charCount(codePoint);
    if (count == 1) {
      return String.valueOf((char) codePoint);
    } else {
      return new String(Character.toChars(codePoint));
    }
  }

  public String getEmojiText() {
    return emojiText;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Emojicon) {
      return emojiText.equals(((Emojicon) o).emojiText);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return emojiText.hashCode();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.type);
    dest.writeInt(this.character);
    dest.writeString(this.emojiText);
  }

  /**
   * Reads the fields in the same order that writeToParcel writes them. Changing one order without
   * the other corrupts any Emojicon read back from a Parcel.
   */
  public Emojicon(Parcel in) {
    this.type = in.readInt();
    this.character = (char) in.readInt();
    this.emojiText = in.readString();
  }

  public static final Creator<Emojicon> CREATOR = new Creator<Emojicon>() {
    @Override
    public Emojicon createFromParcel(Parcel source) {
      return new Emojicon(source);
    }

    @Override
    public Emojicon[] newArray(int size) {
      return new Emojicon[size];
    }
  };
}
