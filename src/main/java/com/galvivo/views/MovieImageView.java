/*
 * Draws a poster image and paints badges over it: a tag at the top right, a badge and a shortened
 * remark at the top left, a date at the bottom left, a score and download text at the bottom
 * right. bindDramaBean turns a DramaBean, and an optional category config, into the text fields
 * and enable flags, and each setter calls invalidate. dispatchDraw then runs the badge painters in
 * a fixed order over a single shared RectF and TextPaint. Each painter resets only some paint
 * settings, so the call order matters. An optional RoundLayoutHelper paints in onDraw, and a ratio
 * from XML or setRate sets the height from the width.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.utils.RoundLayoutHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MovieImageView extends AppCompatImageView {

    private float cornerRadius;

    /**
     * Pixel size of one dp, read once in init; every badge size and offset is a multiple of it.
     */
    private int density = 1;

    private boolean disableAll = false;

    private String downloadText = "";

    private boolean downloadTextEnable = false;

    private RectF rectF;

    private boolean remarkEnable = false;

    /**
     * Set by fitTextWidth when the remark had to be cut, so drawRemark adds "..." to it.
     */
    private boolean remarkOver;

    private String remarkText;

    /**
     * scoreInteger and scoreDecimal are the two halves of scoreText that setScoreText splits out;
     * drawScore paints them at different sizes.
     */
    private String scoreDecimal;

    private boolean scoreEnable = true;

    private String scoreInteger;

    private String scoreText = "4.5";

    private String tagText = "会员尊享";
    private boolean tagTextEnable = false;

    private String timeText = "";
    private boolean newTagTextEnable = false;

    private boolean timeTextEnable = true;

    private Paint fillPaint;
    /**
     * Width of the last badge that drawNewTag drew; drawRemark reads it to start the remark to its
     * right.
     */
    private float newTagWidth = 0;
    private TextPaint textPaint;
    /**
     * Height-to-width ratio used by onMeasure; values of zero or less turn the fixed ratio off.
     */
    private float ratio = -1;
    /**
     * Only created when attributes are given, so a view built in code keeps it null, and onDraw
     * and onSizeChanged check for that.
     */
    private RoundLayoutHelper layoutHelper;

    public MovieImageView(Context context) {
        super(context);
        init(context, null);
    }

    public MovieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MovieImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        density = DensityUtil.dp2px(1.0f);
        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#ffFCAA01"));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        // With 4*density this is always under the 6*density threshold in getCornerSize, so badge
        // text comes out at 9*density.
        cornerRadius = 4 * density;
        rectF = new RectF();
        if (attrs != null) {
            // Index 0 of the RectRelativeLayout styleable is the ratio; -1 means it is not set.
            TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.RectRelativeLayout);
            ratio = typedArray.getFloat(0, -1);
            layoutHelper = new RoundLayoutHelper(false);
            layoutHelper.readAttributes(ctx, attrs);
            if (Build.VERSION.SDK_INT >= 29) {
                setForceDarkAllowed(false);
                // In dark mode a white helper color is swapped for a dark gray, because force-dark
                // is turned off for this view.
                if (DeviceCompatHelper.isDarkMode()
                        && layoutHelper.color == Color.WHITE) {
                    layoutHelper.setColor(0xFF1A1A1A);
                }
            }
        }
    }

    /**
     * Badge text size: 9*density below a radius of 6*density, else 12*density. At density 3,
     * cornerRadius is 12 and 12 < 18, so this gives 27.
     */
    private float getCornerSize(float size) {
        return size < 6 * density ? 9 * density : 12 * density;
    }


    /**
     * The corner flags are not read; all four corners are rounded by cornerRadius with the current
     * fillPaint color.
     */
    private void drawRoundBackground(Canvas canvas, RectF rectF, boolean tl, boolean tr, boolean bl, boolean br) {
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint);
    }

    /**
     * Centers the text on the rect. Font top is negative, so baseline = centerY - (top+bottom)/2.
     * With centerY 50, top -20 and bottom 5 that is 50 + 10 - 2.5 = 57.5, which becomes 57.
     */
    private void drawCenteredText(Canvas canvas, RectF text, String string, float cornerSize) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        int baseLineY = (int) (text.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(string, text.centerX(), baseLineY, textPaint);
    }

    /**
     * Recursively cuts the text by the fraction it overflows until its width plus padding fits in
     * getWidth() - cornerSize. With width 100, padding 10 and view width 90: content 120,
     * available 80, subLen 0.4, so 60% of the characters are kept and it measures again. If
     * available is 0 or less, no cut is made.
     */
    private float fitTextWidth(float cornerSize, String text) {
        float width = textPaint.measureText(text);
        float contentWidth = width + cornerSize * 2;
        float available = getWidth() - cornerSize;
        if (available > 0 && contentWidth > available) {
            float subLen = (contentWidth - available) / width;

            return fitTextWidth(cornerSize, text.substring(0, (int) (text.length() * (1 - subLen))));
        }
        // The cut text replaces remarkText itself, so later draws start from the shorter string.
        if (remarkText.length() != text.length()) {
            remarkText = text;
            remarkOver = true;
        }
        return contentWidth;
    }

    private void drawTag(Canvas canvas) {

        float cornerSize = getCornerSize(cornerRadius);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(cornerSize);
        float width = textPaint.measureText(tagText);
        // Right-aligned pill: text width plus cornerSize/1.9 padding on each side, height
        // cornerSize plus two thirds of cornerSize. It sets no typeface, so it keeps the one left
        // on the shared textPaint by the previous draw.
        rectF.set(getMeasuredWidth() - width - (cornerSize / 1.9f) * 2, 0, getMeasuredWidth(), 2 * (cornerSize / 3) + cornerSize);
        rectF.offset(-density * 2, density * 2);
        fillPaint.setColor(0xfffcaa01);
        drawRoundBackground(canvas, rectF, true, false, false, true);
        drawCenteredText(canvas, rectF, tagText, cornerSize);
    }

    private void drawRemark(Canvas canvas) {
        if (TextUtils.isEmpty(remarkText)) {
            return;
        }
        textPaint.setTypeface(Typeface.DEFAULT);
        float cornerSize = getCornerSize(cornerRadius);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(cornerSize);
        // Cleared before fitting so a remark that now fits is drawn without "...".
        remarkOver = false;
        float width = fitTextWidth(cornerSize / 1.9f, remarkText);
        rectF.set(0, 0, width, 2 * (cornerSize / 3) + cornerSize);
        // Depends on drawNewTag having already run in this dispatchDraw pass to set newTagWidth.
        rectF.offset(newTagTextEnable ? (newTagWidth + density * 4) : (density * 2 + 0), density * 2);
        fillPaint.setColor(0x6f000000);
        drawRoundBackground(canvas, rectF, false, true, true, false);
        drawCenteredText(canvas, rectF, remarkOver ? remarkText + "..." : remarkText, cornerSize);
    }

    private void drawNewTag(Canvas canvas) {
        textPaint.setTypeface(Typeface.DEFAULT);
        float cornerSize = getCornerSize(cornerRadius);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(cornerSize);
        String text = "新";
        float width = textPaint.measureText(text);
        rectF.set(0, 0, width + (cornerSize / 1.9f) * 2, 2 * (cornerSize / 3) + cornerSize);
        rectF.offset(density * 2, density * 2);
        // Stored for drawRemark, which is drawn after this badge in dispatchDraw.
        newTagWidth = rectF.width();
        fillPaint.setColor(0xffea5927);
        drawRoundBackground(canvas, rectF, false, true, true, false);
        drawCenteredText(canvas, rectF, text, cornerSize);
    }

    private void drawDownloadText(Canvas canvas) {
        textPaint.setTextSize(7 * density);
        textPaint.setColor(0xafea5927);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float width = textPaint.measureText(downloadText);
        // The rect spans from left of the text to the right edge and sits at the bottom edge, with
        // text size plus 5*density of height. Only the text is drawn, with no background.
        rectF.set(getMeasuredWidth() - width - density * 6, getMeasuredHeight() - textPaint.getTextSize() - density * 5, getMeasuredWidth(), getMeasuredHeight());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        int baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(downloadText, rectF.centerX(), baseLineY, textPaint);
    }

    private void drawScore(Canvas canvas) {
        float cornerSize = getCornerSize(cornerRadius);
        textPaint.setColor(0xffea5927);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Measured before any text size is set here, so the width uses the size left by the
        // previous painter.
        float width = textPaint.measureText(scoreText);
        rectF.set(getMeasuredWidth() - width - cornerSize / 1 * 2, getMeasuredHeight() - cornerSize - 2 * (cornerSize / 3.5f), getMeasuredWidth(), getMeasuredHeight());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        int baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        // The integer part, with its dot, is drawn at 1.4 times the size at the rect center; the
        // decimal is drawn at base size, shifted right by cornerSize.
        if (!TextUtils.isEmpty(scoreInteger)) {
            textPaint.setTextSize(cornerSize * 1.4f);
            canvas.drawText(scoreInteger, rectF.centerX(), baseLineY, textPaint);
        }
        if (!TextUtils.isEmpty(scoreDecimal)) {
            textPaint.setTextSize(cornerSize);
            canvas.drawText(scoreDecimal, rectF.centerX() + cornerSize, baseLineY, textPaint);
        }


    }

    private void drawTimeText(Canvas canvas) {
        textPaint.setTypeface(Typeface.DEFAULT);
        // The second call wins, so the date is bold.
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        float cornerSize = getCornerSize(cornerRadius);
        cornerSize *= 1.1f;
        textPaint.setTextSize(cornerSize);
        textPaint.setColor(0xffffffff);
        float width = textPaint.measureText(timeText);
        // Rect at the bottom-left corner, from height - cornerSize down to height -
        // 2*(cornerSize/2.6). Only text is drawn, with no background pill.
        rectF.set(0, getMeasuredHeight() - cornerSize, width + (cornerSize / 2.3f) * 2, getMeasuredHeight() - 2 * (cornerSize / 2.6f));
        drawCenteredText(canvas, rectF, timeText, cornerSize);
    }


    /**
     * Badges paint after the image and children so they sit on top. drawNewTag must run before
     * drawRemark because of newTagWidth.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (tagTextEnable) {
            drawTag(canvas);
        }
        if (newTagTextEnable) {
            drawNewTag(canvas);
        }
        if (timeTextEnable) {
            drawTimeText(canvas);
        }
        if (scoreEnable) {
            drawScore(canvas);
        }
        if (remarkEnable) {
            drawRemark(canvas);
        }
        if (downloadTextEnable) {
            drawDownloadText(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layoutHelper != null) {
            layoutHelper.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact height of width*ratio; a width of 300 at ratio 1.4 gives 420.
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (layoutHelper != null) {
            layoutHelper.setSize(w, h);
        }
    }

    /**
     * Only read by the next bindDramaBean call; it does not redraw by itself.
     */
    public void setDisableAll(boolean disableAll) {
        this.disableAll = disableAll;
    }

    public void setDownloadText(String text) {
        this.downloadText = text;
        invalidate();
    }

    public void setDownloadTextEnable(boolean enable) {
        this.downloadTextEnable = enable;
        invalidate();
    }

    public void setDramaBean(DramaBean bean) {
        bindDramaBean(bean, null);
    }

    public void bindDramaBean(DramaBean bean, ConfigCateList.CateBean cateBean) {
        // A null bean or disableAll clears the tag, new badge, score and remark. timeTextEnable is
        // left as it was.
        if (bean == null || disableAll) {
            setTagTextEnable(false);
            setNewTagTextEnable(false);
            scoreEnable = false;
            remarkEnable = false;
            setScoreText("");
            setRemarkText("");
            return;
        }
        boolean showTime = true;
        boolean showRemarks = true;
        scoreEnable = true;
        // Without a category config, rating, remark and year are all shown.
        if (cateBean != null) {
            scoreEnable = cateBean.showRating();
            showRemarks = cateBean.showRemarks();
            showTime = cateBean.showYear();
        }
        timeTextEnable = showTime;
        if (showTime) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                String dateStr = bean.getVodPubdate();
                if (!TextUtils.isEmpty(dateStr)) {
                    // The raw pubdate string is shown even if parsing fails below; the exception
                    // is only printed.
                    setTimeText(dateStr);
                    Date date = sdf.parse(dateStr);
                    if (date != null) {
                        // Date seconds feed isToday to decide the new badge.
                        setNewTagTextEnable(isToday(date.getTime() / 1000L));
                    }
                } else {
                    // With no pubdate, getUpdateTime is treated as seconds: the badge checks it,
                    // and it is shown as yyyy-MM-dd.
                    setNewTagTextEnable(isToday(bean.getUpdateTime()));
                    setTimeText(sdf.format(new Date(bean.getUpdateTime() * 1000L)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setTagTextEnable(bean.isVip());
        // "%.1f" keeps one decimal, so 8.0 becomes "8.0", which setScoreText splits into "8." and
        // "0".
        setScoreText(String.format("%.1f", bean.getStars()));
        // Beans of type 1 show a remark only when it is non-empty. Other types turn the remark on
        // whenever showRemarks holds, and drawRemark skips empty text.
        if (bean.getType() != 1) {
            if (showRemarks) {
                remarkEnable = true;
                setRemarkText(bean.getRemark());
            } else {
                setRemarkText("");
                remarkEnable = false;
            }
        } else {
            if (showRemarks && !TextUtils.isEmpty(bean.getRemark())) {
                remarkEnable = true;
                setRemarkText(bean.getRemark());
            } else {
                setRemarkText("");
                remarkEnable = false;
            }
        }
    }

    public void setNewTagTextEnable(boolean enable) {
        this.newTagTextEnable = enable;
        invalidate();
    }

    /**
     * Takes effect on the next measure pass; no layout is requested here.
     */
    public void setRate(float rate) {
        ratio = rate;
    }

    public void setRemarkText(String text) {
        this.remarkText = text;
        invalidate();
    }

    public void setScoreText(String text) {
        this.scoreText = text;
        // "8.0" gives scoreInteger "8." and scoreDecimal "0". A string with no dot, "" included,
        // sets only scoreInteger and leaves scoreDecimal as it was.
        String[] split = text.split("\\.");
        if (split != null && split.length > 0) {
            scoreInteger = split[0];
        }
        if (split != null && split.length > 1) {
            scoreInteger += ".";
            scoreDecimal = split[1];
        }
        invalidate();
    }

    public void setTagText(String text) {
        this.tagText = text;
        invalidate();
    }

    public void setTagTextEnable(boolean enable) {
        this.tagTextEnable = enable;
        invalidate();
    }

    private void setTimeText(String time) {
        this.timeText = time;
        invalidate();
    }

    // Whether the given time in seconds falls on the current day
    public static boolean isToday(long seconds) {
        // Reads year, month and month day of the given time and of now in the default time zone,
        // then compares the three.
        Time dateTime = new Time();
        dateTime.set(seconds * 1000);
        int todaysYear = dateTime.year;
        int todaysMonth = dateTime.month;
        int todaysDay = dateTime.monthDay;

        dateTime.set((new Date()).getTime());
        return todaysYear == dateTime.year && todaysMonth == dateTime.month && todaysDay == dateTime.monthDay;
    }

}
