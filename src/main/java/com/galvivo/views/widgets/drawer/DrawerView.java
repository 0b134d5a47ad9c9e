/*
 * A FrameLayout that slides between a shown and a hidden position. The first non-zero height seen
 * in onSizeChanged places it at once in its current state and runs the measure-complete callback.
 * After that, open, close, moveToLeft and moveToRight each cancel any running move through
 * prepareMove and give a DrawerAnimation the current position, the target and the end state.
 * setState is the one place where state and opened change together, and animator is shared with
 * DrawerAnimation.
 */
package com.galvivo.views.widgets.drawer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A panel that slides up from its place at the bottom (UP = opened, DOWN = closed), or sideways
 * for subclasses (LEFT = shown, RIGHT = tucked). It starts in its default state, DOWN unless set.
 */
public class DrawerView extends FrameLayout {
    public enum STATE { UP, DOWN, LEFT, RIGHT }

    static final int DEFAULT_DURATION = 250;

    protected STATE state = STATE.DOWN;
    protected STATE stateDef = STATE.DOWN;
    protected int duration = DEFAULT_DURATION;
    /**
     * Screen density cut to a whole number: 2.75 gives 2, and 0.75 gives 0.
     */
    protected int dp;
    /**
     * True for UP and LEFT; setState keeps it matched to state.
     */
    public boolean opened;
    /**
     * Package-private so that DrawerAnimation.play can store the running animator here.
     */
    ValueAnimator animator;
    private boolean measured;
    private Runnable onMeasureCompleteListener;

    public DrawerView(@NonNull Context context) {
        this(context, null);
    }

    public DrawerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp = (int) context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This runs only once; a zero height means the view is not laid out yet, so it waits for a
        // later change, because DOWN needs the height to move off.
        if (measured || h <= 0) return;
        measured = true;
        // Applies a state chosen before layout, such as one passed to setState before measuring.
        setStateInstant(state);
        if (onMeasureCompleteListener != null) {
            onMeasureCompleteListener.run();
        }
    }

    public boolean isMeasured() {
        return measured;
    }

    public void setOnMeasureCompleteListener(Runnable listener) {
        this.onMeasureCompleteListener = listener;
    }

    public View getBaseView() {
        return this;
    }

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
        opened = state == STATE.UP || state == STATE.LEFT;
    }

    public void setStateDef(STATE stateDef) {
        this.stateDef = stateDef;
    }

    /** Puts the drawer in the given vertical state at once, with no animation. */
    public void setStateInstant(STATE state) {
        prepareMove();
        setState(state);
        if (state == STATE.UP) {
            setTranslationY(0);
        } else if (state == STATE.DOWN) {
            // A translation equal to the view's own height puts it just below its laid-out place:
            // a height of 300 shifts it 300 px down. LEFT and RIGHT change only the state here and
            // leave the translation as it is.
            setTranslationY(getHeight());
        }
    }

    /** Stops a move in progress so the next one starts from where the drawer is. */
    protected void prepareMove() {
        if (animator != null) {
            // The cancelled animator still runs its end step (state and listener) before the new
            // move reads getX or getY.
            animator.cancel();
            animator = null;
        }
    }

    public void open(DrawerListener listener) {
        prepareMove();
        // The target is the laid-out top, where setY leaves a translation of zero.
        playAnimation(new DrawerAnimation(this, (int) getY(), getTop(), true, STATE.UP), listener);
    }

    public void close(DrawerListener listener) {
        prepareMove();
        // top + height is the same position that setStateInstant(DOWN) gives.
        playAnimation(new DrawerAnimation(this, (int) getY(), getTop() + getHeight(), true, STATE.DOWN), listener);
    }

    /** Goes back to the default state at once, telling no one. */
    public void hide() {
        // stateDef is DOWN unless setStateDef changed it; no listener is called.
        setStateInstant(stateDef);
    }

    public void moveToLeft(DrawerListener listener) {
        prepareMove();
        playAnimation(new DrawerAnimation(this, (int) getX(), getLeft(), false, STATE.LEFT), listener);
    }

    public void moveToRight(DrawerListener listener) {
        prepareMove();
        playAnimation(new DrawerAnimation(this, (int) getX(), getLeft() + getWidth(), false, STATE.RIGHT), listener);
    }

    /** Plays a move of this drawer, after prepareMove, with the drawer's duration. */
    private void playAnimation(DrawerAnimation animation, DrawerListener listener) {
        animation.setDuration(duration);
        animation.setListener(listener);
        animation.play();
    }
}
