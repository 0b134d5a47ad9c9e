/*
 * Contract between the danmu surface and each item: it reports its model and width, steps once per
 * frame given an int maxWidth, and draws with paints the caller supplies.
 */
package com.galvivo.danmu.contract;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.galvivo.danmu.model.DanmuItemModel;

/**
 * One danmu on the rendering surface: moved along on each frame and drawn onto its canvas.
 */
public interface IDanmuItemView {
    DanmuItemModel getModel();

    float measureWidth();

    void advance(int maxWidth);

    void draw(Paint paint, TextPaint textPaint, Canvas canvas);
}
