/*
 * Draws and moves one danmu. advance shifts the model's startX each frame and picks a text size
 * from the screen orientation. draw paints the text twice, first as a bold outline in borderColor
 * and then filled in textColor. DanmuView creates instances through create, calls advance and draw
 * from its render thread, and reads measureWidth to decide when an item has left the screen. The
 * TextPaint is only known after the first draw, so widths measure as 0 before that.
 */
package com.galvivo.danmu.views;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.contract.IDanmuView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.CommonUtils;

public class DanmuItemView implements IDanmuItemView {
    private DanmuItemModel model;
    private float textWidth = 0,textHeight = 0;
    private int unitPx = CommonUtils.dp2px(GlobalApp.getContext(),1);
    /**
     * This is 2.5 dp in pixels, subtracted from the text size to space the rows; at 3 px per dp it
     * is 7.5 px.
     */
    private float baselineOffset = unitPx * 2.5f;//基准偏移
    private TextPaint textPaint;
    private int textSize;

    public static DanmuItemView create(IDanmuView danmuView, DanmuItemModel model){
        DanmuItemView itemView = new DanmuItemView();
        itemView.setModel(model);
        itemView.attachView(danmuView);
        return itemView;
    }

    @Override
    public DanmuItemModel getModel() {
        return model;
    }

    @Override
    public float measureWidth() {
        // Returns 0 until draw has stored a TextPaint. After that the width uses the paint's
        // current text size.
        if(textPaint == null){
            return 0;
        }else {
            return textPaint.measureText(model.text);
        }
    }

    public float measureHeight(){
        if(textPaint == null) return 0;
        // Uses the configured size in dp, not the orientation-adjusted textSize set by advance.
        return unitPx * DanmuConfig.textSize;
    }
    public void updateMeasure(){
        textWidth = measureWidth();
        textHeight = measureHeight();
    }

    public void setModel(DanmuItemModel model){
        this.model = model;
    }



    public void attachView(IDanmuView danmuView) {
    }

    @Override
    public void advance(int maxWidth) {
        if (isLandscape()){
            textSize = unitPx * DanmuConfig.textSize;
            float distance = maxWidth / ((float) model.lane / DanmuView.frameInterval);
            // A zero or negative distance leaves startX unchanged.
            if (distance > 0) {
                model.startX += distance *(DanmuConfig.speedLevel + 1f);
            }
        }else {
            // Portrait uses a text size 2 dp smaller and halves lane, so the same item moves twice
            // as many pixels per frame: 4.32 px in the landscape example.
            textSize = unitPx * (DanmuConfig.textSize - 2);
            float distance = maxWidth / (model.lane / 2f / DanmuView.frameInterval);
            if (distance > 0) {
                model.startX += distance  *(DanmuConfig.speedLevel + 1f);
            }
        }
        // Falls back to 14 dp when the configured size gives 0, e.g. DanmuConfig.textSize 2 in
        // portrait.
        if(textSize == 0 ){
            textSize =  14 * unitPx;
        }
    }

    private boolean isLandscape() {
        return GlobalApp.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void draw(Paint paint, TextPaint textPaint, Canvas canvas) {
        if (!model.visible) {
            return;
        }
        // Measuring runs before this.textPaint is set, so on the first draw both sizes come out 0
        // and this check repeats on the next frame.
        if(textWidth == 0 || textHeight == 0){
            updateMeasure();
        }
        this.textPaint = textPaint;
        // The shared TextPaint is resized for each item, since each item carries its own textSize.
        textPaint.setTextSize(textSize);
        // The outline is drawn first so the fill goes over it, leaving only the stroke's outer
        // edge visible.
        drawText(canvas, textPaint, true);
        drawText(canvas, textPaint, false);

    }

    private void drawText(Canvas canvas, Paint paint, boolean drawStroke) {
        if(drawStroke){//描边
            paint.setColor(model.borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setFakeBoldText(true);
        }else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(model.textColor);
            paint.setFakeBoldText(false);
        }
        // x is the canvas width minus startX plus offsetX, so startX 0 puts the text's left edge
        // at the right border and a growing startX moves it left. y uses speed as a 1-based row
        // index times (text size - baselineOffset); e.g. row 2 with 48 px text and a 7.5 px offset
        // gives 81.
        canvas.drawText(model.text,canvas.getWidth() - model.startX + model.offsetX,
                model.speed
                        * (paint.getTextSize()-baselineOffset) ,paint);
    }
}
