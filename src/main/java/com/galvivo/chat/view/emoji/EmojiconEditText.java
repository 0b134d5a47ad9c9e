/*
 * Plain AppCompat edit text. The second constructor lets it be inflated from layout XML, as the
 * input dialog's layout does.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The chat input box; the emoji grid inserts its emoji text at the cursor.
 */
public class EmojiconEditText extends AppCompatEditText {

  public EmojiconEditText(Context context) {
    super(context);
  }

  public EmojiconEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
