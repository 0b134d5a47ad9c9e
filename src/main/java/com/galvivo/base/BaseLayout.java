/*
 * Every constructor funnels into the three-argument one. That constructor computes density, reads
 * the attributes, inflates the layout and calls initView, all inside construction.
 */
package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of composite views: reads its attributes, inflates getLayoutId() into itself and hands
 * the root to initView.
 */
public abstract class BaseLayout extends RelativeLayout {

    protected float density;
    protected int dp;
    protected int dpUnit;
    protected int px = 1;

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The hooks below run from this superclass constructor, before a subclass's field
        // initializers. A subclass field initializer would later overwrite what initView assigned.
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        dp = Math.round(density);
        dpUnit = dp;
        // Called before inflation, so values read from the attributes are ready when initView
        // runs.
        initAttrs(attrs);
        // With attachToRoot true, inflate returns this layout itself, not the layout file's top
        // view.
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView(rootView);
    }

    protected void initAttrs(AttributeSet attrs) {
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public int getColor(int resId) {
        return getResources().getColor(resId);
    }
}
