/*
 * Plain AppCompat text view, with the constructors needed to create it in code or inflate it from
 * layout XML.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows one emoji of the picker grid.
 */
public class EmojiconTextView extends AppCompatTextView {

  public EmojiconTextView(Context context) {
    super(context);
  }

  public EmojiconTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
