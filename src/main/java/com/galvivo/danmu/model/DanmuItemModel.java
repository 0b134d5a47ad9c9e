package com.galvivo.danmu.model;

import android.text.TextPaint;

public class DanmuItemModel {
    public String text;//文本内容
    public int textSize;//大小,像素
    public int color;//绘制颜色 ARGB码
    public int mode;//弹幕模式
    private static TextPaint textPaint;//画笔
    public float positionX;//x坐标
    public boolean visible = true;//是否可见
    public float offsetX = 0;//x偏移量,默认为0
    public float speed;//移动速度
    public boolean fixed = false;//是否固定显示
    public int lane;//绘制车道
    public float startX;//开始X坐标
    public int id;//弹幕id
    public int layer;//层级
    public int progress;//已显示的进度
    public int textColor;//文字颜色
    public int borderColor;//描边颜色
    public boolean isSelf;//是否自己发送

    /** Crossing time in ms that computeLane scales (by 0.5 to 2) for a text's length. */
    private static final float LANE_UNIT_MS = 6000f;

    /**
     * 测量字符串长度
     */

    private float measureText() {
        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        textPaint.setTextSize(textSize);
        return textPaint.measureText(text);
    }

    public int getId() {
        return id;
    }

    /**
     * Sets the lane value (the time in ms an item takes to cross the view) from the text length;
     * the user's speed setting is applied on each frame through DanmuConfig.speedLevel.
     */
    public void setupSpeed(int textLength, int maxTextLength, int speed) {
        computeLane(textLength, maxTextLength, LANE_UNIT_MS);
    }

    /**
     * 使用内存地址作为唯一标志
     *
     * @return hash值和内存地址相关
     */
    public int identityHash() {

        return hashCode();
    }

    /**
     * Maps index i out of size onto a lane offset. Example: size 10, i 5 gives k = 0.5 + 5/5 =
     * 1.5.
     */
    public void computeLane(int i, int size, float unit) {
        // Capping i at size keeps k at 0.5 or more.
        if (i > size) {
            i = size;
        }
        float k;
        k = 0.5f + ((float) (size - i)) / (size / 2.0f);
        // k is capped at 2, reached when i is at most size/4.
        if (k > 2) {
            k = 2;
        }
        if (k < 0) {
            k = 0.5f;
        }
        lane = (int) (unit * k);
    }
    /**
     * Pushes this item to the right so it starts after another item's right edge, or hides it if
     * the other item was already shifted.
     */
    public void resolveCollision(DanmuItemModel another, int timeNow) {
        if (!another.visible || this.fixed) {
            return;
        }
        if (another.offsetX > 0) {
            this.visible = false;
            return;
        }
        float anotherWidth = another.measureText();

        float anotherRight = timeNow - another.startX + anotherWidth;

        if (timeNow - this.startX < anotherRight) {
            // The extra textSize leaves a gap of one text height between the two items.
            this.offsetX = anotherRight - (timeNow - this.startX) + this.textSize;
        }
    }
}
