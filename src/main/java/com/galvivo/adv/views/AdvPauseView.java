/*
 * Shows a pause-screen ad in one of two forms: a local image with a close button, or a third-party
 * ad view placed in a holder layout. initViews wires the click listeners and asks the presenter to
 * load ads. loadData keeps the first data model. Once setVisible(true) has armed the view,
 * setViewVisible(true) picks a random item from that model and binds it. bind picks the form from
 * the item's ad source. A tap on the picture reports the click and passes the item to the
 * presenter, and the close button hides the view.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvivo.adv.R;
import com.galvivo.adv.ThirdAdvAdapter;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvPausePresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;
import com.galvivo.utils.debug.DLog;

import java.util.List;
import java.util.Random;

public class AdvPauseView extends AbsAdvBaseView implements View.OnClickListener {
    /**
     * The item currently bound; click reporting uses it, so it changes with every bind.
     */
    private AdvItemModel adItem;
    /**
     * Changed only through setVisible; while it is false, setViewVisible does nothing.
     */
    private boolean shown;
    private AdvDataModel adData;

    public AdvPauseView(Context context) {
        super(context);
    }

    @Override
    public void bind(int position, AdvItemModel model) {
        this.adItem = model;
        // Any positive ad source counts as third-party; zero or below loads the item's picture
        // into the image view and hides the holder.
        if(model.getAdSource() > 0) {
            inflateAdmobAd(model);
        }else {
            viewHolder.picView.setVisibility(View.VISIBLE);
            viewHolder.closeView.setVisibility(View.VISIBLE);
            viewHolder.holderLayout.setVisibility(View.GONE);
            AdvImageLoader.load(viewHolder.picView, model.getAdPic());
        }
    }
    @Override
    public void loadData(List<AdvDataModel> data) {
        // An empty list keeps the data model from the previous load.
        if (data.isEmpty())
            return;
        this.adData = data.get(0);
    }
    @Override
    public int getLayoutId() {
        return R.layout.adv_pause_view;
    }
    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvPausePresenter();
    }

    static class ViewHolder{
        ImageView picView;
        ImageView closeView;
        FrameLayout holderLayout;
        ViewHolder(View view){
            picView = (ImageView)view.findViewById(R.id.iv_pic);
            closeView = (ImageView)view.findViewById(R.id.iv_close);
            holderLayout = (FrameLayout) view.findViewById(R.id.layout_adv_holder);
        }
    }

    private ViewHolder viewHolder;
    @Override
    protected void initViews() {
        viewHolder = new ViewHolder(this);
        viewHolder.picView.setOnClickListener(this);
        viewHolder.closeView.setOnClickListener(this);
        presenter.loadAdv();
    }

    @Override
    public void onClick(View view) {
        // Both id checks run, but a view has one id, so at most one branch acts per click.
        if (view.getId() == R.id.iv_pic) {
            super.onClick(view);
            AdStatisticHelper.getInstance().reportClick(adItem);
            presenter.onAdvClick(adItem);
        }
        if (view.getId() == R.id.iv_close) {
            setViewVisible(false);
        }
    }

    /**
     * How many more inflateAdmobAd calls may keep the attached ad view instead of requesting a new
     * one; it is reset to 2 after each successful request.
     */
    private int retryCount = 2;
    private View adView;

    public void setViewVisible(boolean bShow) {
        if (shown) {
            // Returns early when the visibility already matches, so a repeated show does not pick
            // and bind another item.
            if (getVisibility() == (bShow ? View.VISIBLE : View.GONE))
                return;
            setVisibility(bShow ? View.VISIBLE : View.GONE);
            if(bShow && adData != null){
                // Random.nextInt throws on zero, so this needs at least one item; with three items
                // the index is 0, 1 or 2.
                int index = new Random().nextInt(adData.getItems().size());
                this.adItem = adData.getItems().get(index);
                bind(index, adItem);
            }
        }
    }
    @Override
    public void setVisible(boolean visible) {
        shown = visible;
    }

    public AdvPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvPauseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void inflateAdmobAd(AdvItemModel item) {
        // The picture and close views are hidden, not removed, so a later local item can show them.
        viewHolder.picView.setVisibility(View.GONE);
        viewHolder.closeView.setVisibility(View.GONE);
        viewHolder.holderLayout.setVisibility(View.VISIBLE);
        DLog.debug("AdvPlayView", "inflateAdmobAds");
        // keep the current ad view while it is still attached, a limited number of times
        if(adView != null && retryCount>0 && adView.getParent() != null){
            retryCount--;
            return;
        }
        // For example, with retryCount at 2 and the ad view attached, the next two calls return
        // early (2 to 1, then 1 to 0), and the third call requests a fresh view.
        adView = ThirdAdvAdapter.Companion.getLazyInstance().getAdView(item, this);
        if (adView!= null) {
            viewHolder.holderLayout.removeAllViews();
            viewHolder.holderLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            retryCount = 2;
        }else {
            // Zero makes the next call request a view again instead of keeping the old one.
            retryCount = 0;
        }
    }
}
