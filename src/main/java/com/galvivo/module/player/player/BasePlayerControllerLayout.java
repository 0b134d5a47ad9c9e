/*
 * Builds the full-screen player controller on top of PlayerControllerImpl, adding buttons for
 * episodes, source, skip head/tail, speed, sleep, next episode and danmu settings. Each of these
 * clicks becomes a ShowPlayerMenuEvent on EventBus with its own menu code. initView binds the
 * views and wires the clicks. showController refreshes the battery view from the last cached
 * battery event. A pair of blinking arrows is started when the speed-up hint is shown and stopped
 * when it is hidden.
 */
package com.galvivo.module.player.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.bird.R;
import com.galvivo.event.ShowPlayerMenuEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.third.screen_lock.ScreenLockEvent;
import com.galvivo.third.screen_lock.ScreenLockHelper;
import com.galvivo.third.screen_lock.views.MoviePlayBatteryView;
import com.galvivo.utils.VideoInfoUtil;
import com.galvivo.views.DanmuCommentView;

import org.greenrobot.eventbus.EventBus;

/**
 * 全屏播放时的控制器
 */
public class BasePlayerControllerLayout extends PlayerControllerImpl {

    public BasePlayerControllerLayout(Context context) {
        super(context);
    }

    public BasePlayerControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayerControllerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hold the running blink animators so the hide branch of setSpeedUpAnimVisibility can cancel
     * them; they stay null until the hint is first shown.
     */
    ObjectAnimator arrow1Animator;
    ObjectAnimator	arrow2Animator;

    private View sourceView;
    private View selectorView;
    private View skipHeadView;
    private View speedView;
    private View autoCloseView;
    private View nextButton;

    private ImageView danmuSettingView;
    private View	speedUpTips;
    private View	speedUpArrow1;
    private View	speedUpArrow2;
    private DanmuCommentView danmuView;

    private MoviePlayBatteryView batteryView;

    /**
     * 创建一个闪烁的动画
     */
    private ObjectAnimator createBlinkAnimator(View target) {
        // 从 0.1f 到 1.0f 改变透明度
        target.setAlpha(0.1f);

        // Alpha goes from 0.1 to 1 in 800 ms and then back in reverse, so one full blink takes 1.6
        // s and repeats until cancelled; the caller must start it.
        ObjectAnimator _animator = ObjectAnimator.ofFloat(target, "alpha", 0.1f, 1f);
        _animator.setDuration(800); // 动画时长0.8秒
        _animator.setRepeatCount(ObjectAnimator.INFINITE); // 无限重复
        _animator.setRepeatMode(ObjectAnimator.REVERSE); // 循环反向，达到闪烁的效果

        return _animator;
    }

    @Override
    protected void initView(View view) {
        // The parent inflates and binds its own views first, and the extra views are then looked
        // up in the same layout.
        super.initView(view);

        sourceView = view.findViewById(R.id.tv_episode_source);
        selectorView = view.findViewById(R.id.tv_episode_selector);
        skipHeadView = view.findViewById(R.id.tv_skip_head);
        speedView = view.findViewById(R.id.tv_episode_speed);
        danmuView = view.findViewById(R.id.danmu_comment_view);

        autoCloseView = view.findViewById(R.id.image_auto_close);
        nextButton = view.findViewById(R.id.btn_play_next);

        speedUpTips = view.findViewById(R.id.ll_speed_up_tips);
        speedUpArrow1 = view.findViewById(R.id.iv_speed_up_arrow1);
        speedUpArrow2 = view.findViewById(R.id.iv_speed_up_arrow2);

        batteryView=view.findViewById(R.id.battery_view);
        danmuSettingView = view.findViewById(R.id.iv_danmu_setting);

        // Every click target routes to this class's onClick, which chooses what to do by view id.
        setViewClickListener(sourceView, this);
        setViewClickListener(selectorView, this);
        setViewClickListener(skipHeadView, this);
        setViewClickListener(speedView, this);
        setViewClickListener(autoCloseView, this);
        setViewClickListener(nextButton, this);
        setViewClickListener(danmuSettingView, this);

        // Next stays hidden until updateEpisodeInfo finds more than one video.
        setViewVisibility(nextButton, View.GONE);//隐藏  配置时 打开显示
        // Shows the last battery state cached in ScreenLockHelper, so the indicator is filled as
        // soon as the view is built.
        updateBattery(batteryView,ScreenLockHelper.lastBatteryEvent);//打开显示时查询值显示


     }

    @Override
    public void showController(boolean animate) {
        //显示电量
        if(animate)
        {
            // The battery view is refreshed only when the controller appears with animation; a
            // show without animation keeps the previous reading.
            updateBattery(batteryView,ScreenLockHelper.lastBatteryEvent);//打开显示时查询值显示
        }
        //显示
        super.showController(animate);
    }



    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_for_land;
    }

    /**
     * Sets the title from VideoInfoUtil's display name and shows Next only when the drama lists at
     * least two videos. A null drama, a null video list or a single video hides it.
     */
    public void updateEpisodeInfo(DramaBean dramaBean,DramaVideosBean videosBean) {
        String	name =VideoInfoUtil.buildDisplayName(dramaBean,videosBean);// 拼接显示名称
       this.setVideoName(name);
        if (dramaBean != null && dramaBean.getVideos() != null && dramaBean.getVideos().size() > 1) {
            setViewVisibility(nextButton, View.VISIBLE);
        } else {
            setViewVisibility(nextButton, View.GONE);
        }
    }

    protected void updateBattery(MoviePlayBatteryView moviePlayBatteryView, ScreenLockEvent sle) {
                // A null view is ignored, so calling this before initView binds batteryView does
                // nothing.
                if(moviePlayBatteryView!=null)
                {
                    moviePlayBatteryView.updateState(sle);
                }
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first. Menu codes posted: 0 episodes, 1 source, 2
        // speed, 4 sleep, 5 next, 6 skip head/tail, 7 danmu settings; ids not listed here post
        // nothing.
        super.onClick(v);

        if (v.getId() == R.id.tv_episode_selector) {
            // 选集
            EventBus.getDefault().post(new ShowPlayerMenuEvent(0));
        } else if (v.getId() == R.id.tv_episode_source) {
            // 播放源
            EventBus.getDefault().post(new ShowPlayerMenuEvent(1));
        } else if (v.getId() == R.id.tv_skip_head) {
            // 片头片尾
            EventBus.getDefault().post(new ShowPlayerMenuEvent(6));
        } else if (v.getId() == R.id.tv_episode_speed) {
            // 倍速
            EventBus.getDefault().post(new ShowPlayerMenuEvent(2));
        } else if (v.getId() == R.id.image_auto_close) {
            // 睡眠
            EventBus.getDefault().post(new ShowPlayerMenuEvent(4));
        } else if (v.getId() == R.id.btn_play_next) {
            // 下一集
            EventBus.getDefault().post(new ShowPlayerMenuEvent(5));
        } else if (v.getId() == R.id.iv_danmu_setting) {
            // 弹幕设置
            EventBus.getDefault().post(new ShowPlayerMenuEvent(7));
        }
    }

    /**
     * Refreshes the danmu view's switch state, and does nothing if that view was not found in the
     * layout.
     */
    public void releaseDanmu()
    {
        if(danmuView!=null)
        {
            danmuView.refreshSwitch();
        }
    }

    @Override
    public void setSpeedUpAnimVisibility(boolean visibility) {
                 // Each show creates fresh animators and overwrites both fields, so a later hide
                 // can cancel only the most recent pair.
                 if(visibility) {
                     setViewVisibility(speedUpTips, View.VISIBLE);
                     arrow1Animator = createBlinkAnimator(speedUpArrow1);
                     arrow2Animator = createBlinkAnimator(speedUpArrow2);

                     // 启动动画
                     arrow1Animator.start();
                     arrow2Animator.start();

                 }else{

                     setViewVisibility(speedUpTips, View.GONE);

                     // The null checks cover a hide that comes before any show. cancel stops the
                     // blink and leaves each arrow at whatever alpha it had reached.
                     if(arrow1Animator!=null)
                     arrow1Animator.cancel();
                     if(arrow2Animator!=null)
                     arrow2Animator.cancel();

                 }
     }

}
