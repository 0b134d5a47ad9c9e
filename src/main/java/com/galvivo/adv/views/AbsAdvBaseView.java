/*
 * Wires an ad view to its presenter. initView, the AdvBaseView hook this overrides, asks the
 * subclass for a presenter and attaches it to this view. Only then does it run initViews, so the
 * presenter is ready when subclasses find their children. Clicks routed to onClick go on to an
 * optional proxy listener.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adv.base.AdvBaseView;
import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.presenter.AdvBasePresenter;

/**
 * Base of the ad views: inflates the layout, attaches the view's presenter, then lets the view
 * find its children. A click the view does not keep for itself goes on to the proxy listener.
 */
public abstract class AbsAdvBaseView extends AdvBaseView implements IAdvBaseContract.IView, View.OnClickListener {
    protected AdvBasePresenter presenter;
    private View.OnClickListener proxyClickListener;

    public AbsAdvBaseView(Context context) {
        super(context);
    }

    public AbsAdvBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsAdvBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View rootView) {
        // getPresenter is called once per initView and its result is kept; a null result fails at
        // attach.
        presenter = getPresenter();
        presenter.attach(getContext(), this);
        initViews();
    }

    @Override
    public abstract int getLayoutId();

    /**
     * Subclasses return the presenter that fixes their position, such as AdvSplashPresenter.
     */
    protected abstract AdvBasePresenter getPresenter();

    protected abstract void initViews();

    /**
     * The view's presenter names its position.
     */
    @Override
    public int getAdvPosition() {
        // 0 is read only by a presenter that does not override getAdvPosition, which would then
        // use the key config.adv.0.
        return 0;
    }

    public void setOnProxyClickListener(View.OnClickListener listener) {
        this.proxyClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no proxy listener set, the click is ignored here.
        if (proxyClickListener != null) {
            proxyClickListener.onClick(view);
        }
    }
}
