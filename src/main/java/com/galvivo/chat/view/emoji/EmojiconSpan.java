/*
 * Draws an emoji drawable resource inside text, scaled to a given height while keeping its aspect
 * ratio. getDrawable loads the resource once and sets bounds that are offset to centre the icon
 * within the span height. draw fetches the drawable through a weak-reference cache and translates
 * the canvas to place it.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

/**
 * Span定义
 */
class EmojiconSpan extends DynamicDrawableSpan{
  private final Context context;
  private final int resId;
  private final int emojiSize;
  private final int spanHeight;
  private Drawable drawable;
  private int iconWidth;
  private int iconHeight;
  private int verticalOffset;
  private WeakReference<Drawable> drawableRef;

  public EmojiconSpan(Context context, int resourceId, int emojiSize, int verticalAlignment, int spanHeight) {
    super(verticalAlignment);
    this.context = context;
    this.resId = resourceId;
    this.emojiSize = emojiSize;
    this.iconHeight = emojiSize;
    this.iconWidth = emojiSize;
    this.spanHeight = spanHeight;
  }

  private Drawable getCachedDrawable() {
    WeakReference<Drawable> wr = drawableRef;
    Drawable d = null;
    if (wr != null)
      d = wr.get();
    if (d == null) {
      d = getDrawable();
      drawableRef = new WeakReference<>(d);
    }
    return d;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    Drawable b = getCachedDrawable();
    // save and restore keep this translation from shifting anything drawn after the span.
    canvas.save();
    int transY = bottom - b.getBounds().bottom;
    if (mVerticalAlignment == ALIGN_BASELINE) {
      // For baseline alignment the icon is centred in the line. verticalOffset is subtracted
      // because the bounds already start at that offset. Example: top 0, bottom 60, and bounds
      // 10..50 with offset 10 give 30 - 20 - 10 = 0, so the icon is drawn from 10 to 50.
      transY = top + (bottom - top) / 2-(b.getBounds().bottom-b.getBounds().top)/2 - verticalOffset;
    }
    canvas.translate(x, transY);
    b.draw(canvas);
    canvas.restore();
  }

  @Override
  public Drawable getDrawable() {
    if (drawable == null) {
      try {
        drawable = context.getResources().getDrawable(resId);
        iconHeight = iconWidth = emojiSize;
        // Keeps the aspect ratio, and multiplying before dividing limits integer truncation.
        // Example: emojiSize 40 with a 64x32 drawable gives 40*64/32 = 80.
        iconWidth = iconHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        // Example: spanHeight 60 and height 40 give an offset of 10, so the bounds become (0, 10,
        // 80, 50).
        verticalOffset = (spanHeight - iconHeight) / 2;
        drawable.setBounds(0, verticalOffset, iconWidth, iconHeight + verticalOffset);
      } catch (Exception e) {
        // swallow
      }
    }
    return drawable;
  }
}
