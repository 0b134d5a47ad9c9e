/*
 * Switches between its own children and one extra state view. setState drops any previous state
 * view, then hides every remaining child for a non-CONTENT state and shows them for CONTENT. For a
 * non-CONTENT state it then asks the subclass for a view and adds it filling the layout. Only one
 * state view is ever attached.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout that shows either its content children or one state view (progress, empty, error)
 * over them.
 */
public abstract class AbsStatefulLayout extends FrameLayout {

    public enum State {
        CONTENT, PROGRESS, EMPTY, ERROR
    }

    /**
     * Starts in CONTENT, with no state view.
     */
    private State state = State.CONTENT;
    private View stateView;

    public AbsStatefulLayout(Context context) {
        super(context);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view shown for a state other than CONTENT.
     */
    protected abstract View createStateView(State state);

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // The old state view is removed first, so the loop below only changes content children.
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
        // Runs before the new state view is added, so the state view itself is never hidden.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(state == State.CONTENT ? VISIBLE : GONE);
        }
        if (state != State.CONTENT) {
            // A new view is requested on every call, even when the state is unchanged. addView
            // throws if it is null or already has a parent.
            stateView = createStateView(state);
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
