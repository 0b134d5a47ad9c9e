/*
 * Shows a timed play ad with a countdown label, a progress view, and skip and back controls, and
 * reports skip, finish and back to an OnPlayEventListener. loadData keeps the first data model,
 * sets the label and whether skip is clickable, and picks a random item. It then shows either the
 * item's picture or a third-party view that is inflated after a post. startWithListener loads ads,
 * takes the countdown length from the presenter's data and starts ticking through the work
 * handler, one message per second, until onFinish fires. stopCountDown removes pending ticks and
 * runs on skip, on detach and before each start, so no tick outlives those events.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.adv.ThirdAdvAdapter;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvPlayPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.widgets.ProgressView;

import java.util.List;
import java.util.Random;

public class AdvPlayView extends AbsAdvBaseView implements View.OnClickListener, WorkHandler.IWorkHandler {
    /**
     * Countdown length in seconds; it stays zero until startWithListener reads it from the
     * presenter's data, and initViews resets it to zero.
     */
    private int duration = 0;
    private AdvItemModel adItem;
    /**
     * Delivers tick messages to handleMessage on this view.
     */
    private Handler handler = new WorkHandler(this);
    /**
     * Message id used for ticks; removing messages with this id cancels the countdown.
     */
    private int tickWhat = 1000;
    /**
     * Seconds left; divided by totalSeconds it gives the progress fraction.
     */
    private int remaining = 8;
    /**
     * Prefix for the countdown text, set by loadData according to isSkippable.
     */
    private String label = "";
    private int totalSeconds = 8;
    private AdvDataModel adData;

    public AdvPlayView(Context context) {
        super(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.adv_player_play_view;
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvPlayPresenter();
    }

    @Override
    public void bind(int position, AdvItemModel model) {
    }

    static class ViewHolder{
        ImageView picView;
        TextView jumpText;
        ImageView backView;
        ProgressView progressView;
        FrameLayout holder;
        ViewHolder(View view){
            picView = (ImageView)view.findViewById(R.id.iv_pic);
            jumpText = (TextView) view.findViewById(R.id.ad_jump_tx);
            backView = (ImageView) view.findViewById(R.id.iv_back);
            progressView = (ProgressView)view.findViewById(R.id.progress_view);
            holder = (FrameLayout)view.findViewById(R.id.layout_adv_holder);
        }
    }

    private ViewHolder viewHolder;
    @Override
    protected void initViews() {
        viewHolder = new ViewHolder(this);
        viewHolder.picView.setOnClickListener(this);
        viewHolder.jumpText.setOnClickListener(this);
        viewHolder.backView.setOnClickListener(this);
        duration = 0;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_pic){
            super.onClick(view);
            presenter.onAdvClick(adItem);
            AdStatisticHelper.getInstance().reportClick(adItem);
        }
        if (view.getId() == R.id.iv_back) {
            if (listener != null)
                listener.onBack();
        }
        if(view.getId() == R.id.ad_jump_tx ) {
            // Skip works only for skippable data; the countdown stops first, so no finish follows
            // the skip.
            if(adData.isSkippable()) {
                stopCountDown();
                if (listener != null)
                    listener.onSkip();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing pending ticks here keeps handleMessage from updating views after the view is
        // detached.
        stopCountDown();
    }

    private OnPlayEventListener listener;
    public interface OnPlayEventListener{
        void onSkip();
        void onFinish();
        void onBack();
    }

    public AdvPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets both values, so a fresh run starts again from the full length.
     */
    public void setCountDown(int totalSeconds) {
        this.totalSeconds = totalSeconds;
        this.remaining = totalSeconds;
    }

    public void stopCountDown() {
        if (handler != null) {
            handler.removeMessages(tickWhat);
        }
    }

    public void startCountDown() {
        // The first tick is sent with no delay, so it decrements at once.
        handler.sendEmptyMessage(tickWhat);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == tickWhat) {
            // With 8 seconds, the immediate first tick shows 7S and progress 7/8 = 0.875. Later
            // ticks come once a second, and the tick that reaches 0 calls onFinish about 7 seconds
            // after start without rescheduling.
            remaining -= 1;
            if (remaining <= 0) {
                if(listener != null)
                    listener.onFinish();
                // Also removes any other queued tick, so a stale message cannot start another
                // round.
                stopCountDown();
            }
            else {
                viewHolder.jumpText.setText(label+" "+remaining+"S");
                handler.sendEmptyMessageDelayed(tickWhat, 1000);
                viewHolder.progressView.setPercent((float) remaining / totalSeconds);
            }
        }
    }
    @Override
    public void setVisible(boolean visible) {
        if (getVisibility() == (visible ? View.VISIBLE : View.GONE)) return;
        setVisibility(visible ? View.VISIBLE:View.GONE);
    }

    public void start(OnPlayEventListener listener){
        startWithListener(false, listener);
    }

    public void startWithListener(Boolean restart, OnPlayEventListener listener){
        // Clears ticks from an earlier run before the listener is replaced.
        stopCountDown();
        this.listener = listener;
        presenter.loadAdv();
        // a third-party ad that produced no view cannot be shown, finish right away
        if(adItem != null && adView == null && (adItem.getAdSource() == 1 || adItem.getAdSource() == 2)) {
            if (listener != null)
                listener.onFinish();
            return;
        }

        // The duration is read only while it is zero or below; after that, later calls keep it.
        if(presenter.getAdvData() != null && duration <= 0){
            duration = presenter.getAdvData().getCountDown();
            totalSeconds = duration;
            remaining = duration;
        }
        if (duration > 0 && presenter.getAdvData() != null && presenter.getAdvData().isCountDownEnabled()){
            viewHolder.jumpText.setText(label+" "+duration+"S");
            // Without restart, a paused run resumes from remaining; when remaining is zero or
            // restart is true, the full duration is loaded again.
            if(remaining <= 0 || restart){
                setCountDown(duration);
            }
            startCountDown();
        }else{
            // Reached when there is no positive duration, no data, or the countdown is disabled;
            // the ad then finishes at once.
            listener.onFinish();
        }
    }

    @Override
    public void loadData(List<AdvDataModel> data) {
        if(data.isEmpty())
            return;
        this.adData = data.get(0);

        // The label text and whether the jump text can be clicked both follow isSkippable.
        label = adData.isSkippable() ? "跳过广告" : "广告";
        viewHolder.jumpText.setText(label);
        viewHolder.jumpText.setClickable(adData.isSkippable());

        Random random = new Random();
        // Needs a non-empty item list; the chosen item decides between the picture and a
        // third-party view.
        int index = random.nextInt(adData.getItems().size());
        adItem = adData.getItems().get(index);
        setVisible(true);
        if(adItem.getAdSource() > 0) {
            viewHolder.picView.setVisibility(View.GONE);
            viewHolder.holder.setVisibility(View.VISIBLE);
            // Inflation is posted to the holder, so it runs on the UI thread after loadData
            // returns.
            viewHolder.holder.post(new Runnable() {
                @Override
                public void run() {
                    inflateThirdAd(adItem);
                }
            });
        }else {
            viewHolder.picView.setVisibility(View.VISIBLE);
            viewHolder.holder.setVisibility(View.GONE);
            AdvImageLoader.load(viewHolder.picView, adItem.getAdPic());
        }
    }

    /**
     * Calls left that may keep the attached third-party view; it is reset to 3 after a new view is
     * added.
     */
    private int retryCount = 3;
    private View adView;

    private void inflateThirdAd(AdvItemModel item){
        DLog.debug("AdvPlayView", "inflateThirdAds");
        // keep the current ad view while it is still attached, a limited number of times
        if(adView != null && retryCount>0 && adView.getParent() != null){
            retryCount--;
            return;
        }
        adView = ThirdAdvAdapter.Companion.getLazyInstance().renderAdView(item, viewHolder.holder);
        if (adView!= null) {
            viewHolder.holder.removeAllViews();
            viewHolder.holder.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            retryCount = 3;
        }else {
            retryCount = 0;
            // Finishing is posted, so it runs after the current call returns; the countdown stops
            // first so that no tick runs after onFinish.
            post(new Runnable() {
                @Override
                public void run() {
                    stopCountDown();
                    if(listener != null)
                        listener.onFinish();
                }
            });
        }
    }
}
