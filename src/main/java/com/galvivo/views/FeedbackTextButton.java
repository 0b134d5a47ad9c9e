/*
 * A text view that, when tapped, opens the movie feedback screen through FragmentFeedbackHost. It
 * passes the id and title last given to setFeedbackTarget, plus a fixed page label. Every
 * constructor registers the view as its own click listener.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.views.widgets.TextDrawableView;

public class FeedbackTextButton extends TextDrawableView implements View.OnClickListener {

    /**
     * Stays -1 until setFeedbackTarget is called, and a click sends whatever value is current.
     */
    private int videoId = -1;
    private String videoTitle;

    public FeedbackTextButton(Context context) {
        super(context);
        bindClick();
    }

    public FeedbackTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindClick();
    }

    public FeedbackTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindClick();
    }

    private void bindClick() {
        setOnClickListener(this);
    }

    public void setFeedbackTarget(int videoId, String videoTitle) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
    }

    @Override
    public void onClick(View v) {
        FragmentFeedbackHost.openWithMovie(getContext(), videoId, videoTitle, "电影观看页");
    }
}
