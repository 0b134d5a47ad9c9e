/*
 * Shows a splash image configured through GlobalConfig, with an optional jump control and a
 * countdown in seconds. loadSplash reads the StartUpImageConfig and loads and styles the picture
 * through loadData. Then, on the main thread, it either starts a CountDownTimer or hides the jump
 * control. Events go to an OnSplashEventListener: onJump when the jump control is tapped, and
 * onFinish when the timer ends. SplashFinishRunnable reads the listener and timer fields to finish
 * early.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvSplashPresenter;
import com.galvivo.adv.utils.AdvImageLoader;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.ThreadUtil;

import java.util.List;

public class AdvSplashView extends AbsAdvBaseView implements View.OnClickListener {

    public AdvSplashView(Context context) {
        super(context);
    }

    @Override
    public void bind(int position, AdvItemModel model) {
    }
    /**
     * Set by loadSplash; while it is null, loadData does nothing, and startCountDown reads it, so
     * the config must be loaded first.
     */
    private StartUpImageConfig config;

    static class ViewHolder{
        ImageView picView;
        TextView timeText;
        LinearLayout jumpLayout;
        FrameLayout holder;
        ViewHolder(View view){
            picView = (ImageView)view.findViewById(R.id.iv_pic);
            timeText = (TextView) view.findViewById(R.id.ad_time_tx);
            jumpLayout = (LinearLayout) view.findViewById(R.id.ad_jump_ly);
            holder = (FrameLayout)view.findViewById(R.id.layout_adv_holder);
        }
    }
    private ViewHolder viewHolder;

    @Override
    protected void initViews() {
        viewHolder = new ViewHolder(this);
        viewHolder.picView.setOnClickListener(this);
        viewHolder.jumpLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_pic) {
            super.onClick(view);
        }
        if(view.getId() == R.id.ad_jump_ly){
            if(countDownTimer != null){
                // Cancelling first keeps the timer from also calling onFinish after onJump.
                countDownTimer.cancel();
            }
            if(listener!=null) {
                listener.onJump();
            }
        }
    }

    public AdvSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-private so that SplashFinishRunnable can read it.
     */
    OnSplashEventListener listener;

    public void setOnSplashEventListener(OnSplashEventListener listener) {
        this.listener = listener;
    }

    public void loadSplash(boolean lowMemorySupport){
        this.config = GlobalConfig.getInstance().getObject("app.config.starupPic", StartUpImageConfig.class, null);
        // Without a config, nothing is shown and no countdown starts.
        if (config == null)
            return;

        // The argument is ignored; loadData works from the config field.
        loadData(null);

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With low-memory support, the jump control is hidden and no timer starts.
                startCountDown(lowMemorySupport == false);
            }
        });
    }

    CountDownTimer countDownTimer;
    private int countdownSeconds = 0;
    public void startCountDown(boolean bShow){
        if (bShow) {
            viewHolder.jumpLayout.setVisibility(View.VISIBLE);
            countdownSeconds = config.getImageInfo().getShowTime();
            // A show time of zero or below is raised to 1 second.
            if(countdownSeconds <= 0){
                countdownSeconds = 1;
            }
            viewHolder.timeText.setText(countdownSeconds + "S");

            countDownTimer = new CountDownTimer(countdownSeconds * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division rounds down, so 2500 ms left shows 2S.
                    viewHolder.timeText.setText((millisUntilFinished / 1000) + "S");
                }

                @Override
                public void onFinish() {
                    if(listener!= null)
                        listener.onFinish();
                }
            };
            countDownTimer.start();
        }else {
            // This branch starts no timer, so this view does not call onFinish itself; finishing
            // has to come from elsewhere, such as SplashFinishRunnable.
            viewHolder.jumpLayout.setVisibility(View.GONE);
        }
    }

    public interface OnSplashEventListener{
        void onJump();
        void onFinish();
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible?VISIBLE:GONE);
    }

    @Override
    public void loadData(List<AdvDataModel> data) {
        if(config==null)
            return;

        setVisible(true);
        viewHolder.picView.setVisibility(View.VISIBLE);
        viewHolder.holder.setVisibility(View.GONE);

        try {
            AdvImageLoader.load(viewHolder.picView, config.getImageInfo().getPicUrl());

            int mode = config.getImageInfo().getFitMode();
            // fitMode 1 selects MATRIX, 2 selects FIT_CENTER, and any other value selects FIT_XY.
            if(mode == 1) {
                viewHolder.picView.setScaleType(ImageView.ScaleType.MATRIX);
            } else if(mode == 2){
                viewHolder.picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }else {
                viewHolder.picView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // parseColor throws for a null or unparsable string; the catch below swallows it,
            // leaving the picture load already requested and the scale type already set.
            viewHolder.picView.setBackgroundColor(Color.parseColor(config.getImageInfo().getBackgroundColor()));

        }catch (Exception e){

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_splash_view;
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvSplashPresenter();
    }
}
