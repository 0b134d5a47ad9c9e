/*
 * The three-argument constructor does the setup for every subclass, so the hooks getLayoutId,
 * getTargetModel and bindViews run from the super constructor, before the subclass's own fields
 * are initialized. setProgress forwards to updateProgress, which a subclass may implement by
 * calling applyTargetScale.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An item of the lock page's header. It inflates getLayoutId(), binds its views, and follows the
 * header's collapse progress (0 shown, 1 collapsed) toward its target model.
 */
public abstract class ScreenLockBaseItemView extends FrameLayout {

    /**
     * What the item looks like when the header is collapsed; null keeps it as it is.
     */
    protected AttrsModel targetModel;

    public ScreenLockBaseItemView(Context context) {
        this(context, null);
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, inflate returns this layout itself, with the inflated content
        // added as its child.
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // Read once, here. getTargetModel must not depend on subclass fields, which are still
        // unset at this point.
        targetModel = getTargetModel();
        // Runs last, after the content is inflated and the model is set.
        bindViews(itemView);
    }

    protected abstract int getLayoutId();

    /**
     * An item without views of its own to bind leaves this as it is.
     */
    protected void bindViews(View itemView) {
    }

    /**
     * No target model (null) unless the item scales with the header.
     */
    protected AttrsModel getTargetModel() {
        return null;
    }

    protected abstract void updateProgress(float progress);

    public void setProgress(float progress) {
        updateProgress(progress);
    }

    /**
     * Scales the item from its own size to the target model's as the progress goes 0 to 1.
     */
    protected void applyTargetScale(float progress) {
        if (targetModel == null) {
            return;
        }
        // Moves linearly from 1 to targetModel.scale: with a scale of 0.6, progress 0.5 gives 1 -
        // 0.4 * 0.5 = 0.8.
        float scale = 1 + (targetModel.scale - 1) * progress;
        // The pivot sits at the top-left corner, so the item shrinks toward that corner instead of
        // its centre.
        setPivotX(0);
        setPivotY(0);
        setScaleX(scale);
        setScaleY(scale);
    }

    public static class AttrsModel {
        /**
         * The scale factor reached at progress 1; a value of 1 means no size change.
         */
        public float scale;

        public AttrsModel(float scale) {
            this.scale = scale;
        }
    }
}
