/*
 * Connects a CoreVideoPlayer to an on-screen controller and to an optional menu, danmu view and
 * float handler. It turns player callbacks and control clicks into player calls and UI updates. A
 * Timer posts a progress message each period to a WorkHandler, so all UI refreshing runs in
 * handleStatusMessage on the handler's Looper thread rather than on the timer thread. Prepared,
 * seek-complete and error callbacks post status messages to the same handler, and progress ticks
 * also redraw the status UI whenever the player's status differs from lastStatus. Most click
 * handlers first offer the event to an optional OnControllerListener and return false without
 * acting when that listener consumes it.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;

import com.galvivo.log.MaxLog;
import com.galvivo.player.float_video.IFloatPlayerHandler;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.IDanmuView;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.debug.DLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerAdapter implements OnControllerListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnBufferingUpdateListener,

        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
OnMenuListener {
    /**
     * Message codes for WorkHandler: timer progress ticks, player-driven status changes that can
     * carry a status override, and a forced refresh that also pushes the mute flag to the
     * controller.
     */
    private static final int MSG_PROGRESS_CHANGED = 1;
    private static final int MSG_STATUS_CHANGED = 2;
    private static final int MSG_STATUS_UPDATE = 3;
    /**
     * 当前时长的Key
     */
    public static String todayTimeKey = "sp_play_today_time";
    /**
     * 记录时间戳的Key
     */
    public static String timeMarkKey = "sp_play_time_mark";
    /**
     * 播放器实例
     */
    public CoreVideoPlayer player;
    /**
     * 播放地址
     */
    public String videoPath;
    /**
     * 视频名称
     */
    public String videoName;
    /**
     * 视频URI
     */
    public Uri videoUri;
    /**
     * 播放控制器
     */
    public IPlayerController controller;
    /**
     * 播放菜单
     */
    private IPlayerMenu menu;
    /**
     * 弹幕View
     */
    private IDanmuView danmuView;
    /**
     * 浮窗播放处理
     */
    private IFloatPlayerHandler floatHandler;
    private IPlayerAdapterHelper helper;
    /**
     * Used as the Activity when it is one; otherwise helper.getActivity() supplies the Activity
     * for back and scale handling.
     */
    private Context context;
    /**
     * 播放进度刷新定时任务
     */
    private Timer timer;
    /**
     * Only one task is scheduled at a time, because startProgressTimer cancels the previous one
     * before replacing it.
     */
    private TimerTask progressTask;
    /**
     * Created in the constructor before the timer starts; the timer task still checks it for null
     * before posting.
     */
    private WorkHandler workHandler;
    /**
     * 播放事件状态监听
     */
    private OnPlayerStatusListener statusListener;
    /**
     * 进度条相关的变量
     */
    private float progress = 0;
    /**
     * Buffered fraction in [0,1], taken from getBufferPercentage() / 100, so 50 becomes 0.5.
     */
    private float bufferPercent = 0;
    /**
     * 上一次的播放状态
     */
    private int lastStatus = 0;
    /**
     * 底层控制监听回调
     */
    private OnControllerListener controllerListener;
    /**
     * 投屏播放地址
     */
    private String castUrl = null;
    /**
     * 免费时间（单位秒）
     */
    private long freeTime = -1;
    /**
     * 计时点
     */
    private long tickCount = 0;
    /**
     * 是否处于静音模式
     */
    private boolean muted = false;
    /**
     * Cleared by the player view's clearState.
     */
    public Object currentState;

    /**
     * Builds the handler on the calling thread's Looper, and Handler's no-arg constructor throws
     * on a thread without one. It then starts the one-second progress timer and registers this
     * adapter for all six player callbacks. The first tick fires 100 ms later, possibly before
     * setController, which is why handleStatusMessage checks controller for null.
     */
    public PlayerAdapter(Context context, IPlayerAdapterHelper helper, CoreVideoPlayer player) {
        this.context = context;
        this.player = player;
        this.helper = helper;
        workHandler = new WorkHandler(this);
        //更新UI
        startProgressTimer(1.0f);

        this.player.setOnInfoListener(this);
        this.player.setOnErrorListener(this);
        this.player.setOnPreparedListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnSeekCompleteListener(this);
        this.player.setOnBufferingUpdateListener(this);
    }

    /**
     * 启动进度定时器
     *
     * @param rate 频率
     */
    public void startProgressTimer(float rate) {
        // The Timer is reused across calls and is only recreated after release has nulled it.
        if (timer == null) {
            timer = new Timer();
        }
        // Cancelling first keeps two tasks from posting ticks at once.
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so it only posts a message and touches
                // no views.
                if (workHandler != null) {
                    workHandler.sendEmptyMessage(MSG_PROGRESS_CHANGED);
                }
            }
        };
        // The period is 1000 / rate ms: rate 1.0 gives 1000 ms and 2.0 gives 500 ms. A rate of 0
        // makes the float quotient infinite, which casts to Long.MAX_VALUE, so the task runs once
        // after the 100 ms delay.
        timer.schedule(progressTask, 100, (long) (1000 / rate));
    }

    /**
     * 触发开启投屏功能
     */
    @Override
    public boolean onCastClick(View v) {
        // Passes false so that controllerListener still gets to veto the cast.
        return startCast(v.getContext(), v, false);
    }

    /**
     * 手动调用开始
     */
    @Override
    public boolean onViewStartClicked(View v) {
        // A listener returning true takes over the click, and returning false here tells the
        // caller that the adapter did nothing.
        if (controllerListener != null && controllerListener.onViewStartClicked(v)) {
            return false;
        }
        player.safeStart();
        if (danmuView != null) {
            danmuView.resume();
        }
        return true;
    }

    /**
     * 点击返回按键
     */
    @Override
    public boolean onBackClick(View v) {
        if (controllerListener != null && controllerListener.onBackClick(v)){
            return false;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }else {
            activity = helper.getActivity();
        }
        if (activity == null){
            return false;
        }
        // From either full-screen type, back forces portrait and drops to the small screen instead
        // of leaving. The orientation is read back from the controller so that the activity,
        // player and controller all agree.
        if (helper.getScreenType() == ScreenType.FULL_SCREEN_LANDSCAPE || helper.getScreenType() == ScreenType.FULL_SCREEN_PORTRAIT) {
            controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.setRequestedOrientation(controller.getOrientation());
            player.setOrientation(controller.getOrientation());
            helper.setScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
            player.setPlayerScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
        }else if (activity != null) {
            // Outside full screen, back is handed to the activity.
            activity.onBackPressed();
        }
        return true;
    }

    /**
     * 切换播放/暂停
     */
    @Override
    public boolean onPlayClick(View v) {
        if (controllerListener != null && controllerListener.onPlayClick(v)){
            return false;
        }
        // Status 4 is the one value on which a click resumes; any other status pauses.
        if (player.getCurrentStatus() == 4) {
            resumePlayback();
        } else {
            pausePlayback();
        }
        return true;
    }

    @Override
    public boolean onViewScaleClicked(View v) {
        logDebug("onViewScaleClicked");
        if (controllerListener != null && controllerListener.onViewScaleClicked(v)){
            return false;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }else {
            activity = helper.getActivity();
        }
        if (activity != null){
            logDebug("当前播放视频宽度：" + player.getVideoWidth());
            logDebug("当前播放视频高度：" + player.getVideoHeight());
            // Portrait videos go full screen without rotating the activity.
            if (player.isPortraitVideo()) {
                logDebug("当前播放视频为竖屏");
                helper.setScreenType(ScreenType.FULL_SCREEN_PORTRAIT);
            } else {
                logDebug("当前播放视频为横屏");
                int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                // Landscape videos toggle on the activity's requested orientation. Only an exact
                // PORTRAIT request rotates into FULL_SCREEN_LANDSCAPE; any other value, including
                // unspecified, returns to MIN_SCREEN_PORTRAIT and portrait.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    logDebug("屏幕模式为竖屏，即将切换为横屏");
                    helper.setScreenType(ScreenType.FULL_SCREEN_LANDSCAPE);
                } else {
                    logDebug("屏幕模式为横屏，即将切换为竖屏");
                    helper.setScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                controller.setOrientation(orientation);
                activity.setRequestedOrientation(orientation);
            }
            // Reads the type back from the helper, so the player gets whatever the branch above
            // stored.
            player.setPlayerScreenType(helper.getScreenType());
        }

        return true;
    }

    /**
     * 获取当前播放总时长
     */
    @Override
    public int getCurrentPlayDuration() {
        return player.getDuration();
    }

    /**
     * 获取当前播放位置
     */
    @Override
    public int getCurrentPlayPosition() {
        return player.getCurrentPosition();
    }

    /**
     * 触发小窗播放动作
     */
    @Override
    public boolean onFloatClick(View v) {
        if (controllerListener != null && controllerListener.onFloatClick(v)){
            return false;
        }

        // Without a float handler this throws instead of returning false.
        if (this.floatHandler == null){
            throw new RuntimeException("Not found float player handler ,Please implements FloatPlayerHandler");
        }
        this.floatHandler.showFloatPlayer(helper.getFloatPlayer());
        return true;
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        player.onPause();
        if (controller != null) {
            controller.onPause();
        }
        if (danmuView != null) {
            danmuView.pause();
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        player.onResume();
        if (controller != null) {
            controller.onResume();
        }
        if (danmuView != null) {
            danmuView.resume();
        }
    }

    /**
     * Unlike resumePlayback, this calls safeResume and leaves the controller untouched.
     */
    public void resumeDisplay(){
        player.safeResume();
        if (danmuView != null){
            danmuView.resume();
        }
    }

    /**
     * 同步屏幕方向状态
     */
    public void syncOrientation() {
        // Resetting lastStatus and posting MSG_STATUS_UPDATE forces handleStatusMessage to redraw
        // the status UI and push the mute flag, even when the player's status is unchanged.
        lastStatus = 0;
        Message message = Message.obtain();
        message.what = MSG_STATUS_UPDATE;
        workHandler.sendMessage(message);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            controller.setOrientation(activity.getRequestedOrientation());
        }
    }

    @Override
    public void onViewSpeedUp(View v, boolean isStart) {
        if (isStart) {
            // Plays at 3x while the press lasts; release calls reapplySpeed rather than setting a
            // fixed rate.
            player.applyPlaybackRate(3.0f);
            controller.setSpeedUpAnimVisibility(true);
        } else {
            player.reapplySpeed();
            controller.setSpeedUpAnimVisibility(false);
        }
    }

    /**
     * 设置播放控制器
     */
    public void setController(IPlayerController controller) {
        // setVideoName, setFreeTime, setCastVisibility, setCastEnabled, syncOrientation and
        // onConfigChanged use controller without a null check, so this must be called before them.
        this.controller = controller;
        bindController(controller);
    }

    /**
     * 免费时间
     */
    public long getFreeTime() {
        return freeTime;
    }

    private void logDebug(String msg){
        MaxLog.debug("PlayerAdapter",msg);
    }

    /**
     * 设置菜单
     */
    public void setMenu(IPlayerMenu menu) {
        this.menu = menu;
        bindMenu(menu);
    }

    /**
     * 获取播放器
     */
    public CoreVideoPlayer getPlayer() {
        return player;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Cancelling the Timer also stops its scheduled task. A later startProgressTimer builds a
        // fresh Timer because timer is nulled here.
        player.onDestroy();
        if (controller != null) {
            controller.onDestroy();
        }
        if (danmuView != null) {
            danmuView.destroy();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * 设置视频名称
     *
     * @param videoName 设置视频名称
     */
    public void setVideoName(String videoName) {
        this.videoName = videoName;
        controller.setVideoName(videoName);
    }

    /**
     * 设置弹幕View
     */
    public void setDanmuView(IDanmuView danmuView) {
        this.danmuView = danmuView;
    }

    /**
     * 绑定播放控制器
     */
    private void bindController(IPlayerController controller) {
        controller.setOnControllerEventListener(this);
    }

    /**
     * 设置控制栏监听
     */
    public void setControllerListener(OnControllerListener listener) {
        this.controllerListener = listener;
    }

    /**
     * 获取浮窗Handler
     */
    public IFloatPlayerHandler getFloatPlayerHandler() {
        return this.floatHandler;
    }

    /**
     * 状态改变方法
     */
    private void handleStatusMessage(Message message) {
        // Only the forced refresh pushes the mute flag, so a mute chosen through onToggleState
        // reaches the controller on the next syncOrientation.
        if (message.what == MSG_STATUS_UPDATE) {
            if (controller != null) {
                controller.setMuteEnable(this.muted);
            }
        }
        // The status block also runs on a plain progress tick when the player's status differs
        // from lastStatus, which is updated at the end of every message.
        if (message.what == MSG_STATUS_UPDATE || message.what == MSG_STATUS_CHANGED || lastStatus != player.getCurrentStatus()) {
            if (controller != null) {
                int currentPlayStatus = player.getCurrentStatus();
                // An error message carries Boolean true in obj and a status in arg1, such as
                // onPlaybackError's -1, and that value replaces the player's own status for the
                // UI. Messages without the flag use the player's status.
                if (message.what == MSG_STATUS_CHANGED){
                    if (message.obj instanceof Boolean){
                        boolean bValue = (Boolean)message.obj;
                        if (bValue){
                            //使用消息中携带的状态
                            currentPlayStatus = message.arg1;
                        }
                    }
                }
                DLog.debug("MSG_STATUS_CHANGED status=" + currentPlayStatus);
                // Each status maps to a fixed set of controller calls; unlisted values leave the
                // UI as it is.
                switch (currentPlayStatus) {
                    case 0:
                    case 5:
                        controller.setPlayStatus(true);
                        break;
                    case 1:
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(true);
                        controller.onNetworkChanged(false, -1);
                        break;
                    case 2:
                    case 3:
                        // Statuses 2 and 3 hide the player view through the helper and show the
                        // controller.
                        helper.getPlayerView().setVisibility(View.GONE);
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(false);
                        controller.onNetworkChanged(false, -1);
                        controller.setPlayerCoverVisibility(false);
                        controller.setControllerVisibility(true);
                        break;
                    case -1:
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(false);
                        controller.onNetworkChanged(true, -1);
                        controller.setControllerVisibility(false);
                        break;
                    case 4:
                        controller.setPlayStatus(true);
                        break;
                    default:
                }
            }
            if (statusListener != null) {
                // The listener gets the player's own status, not the arg1 override, together with
                // obj, which is Boolean true for errors and null otherwise.
                statusListener.onStatusChanged(player.getCurrentStatus(), message.obj);
            }
        }
        if (message.what == MSG_PROGRESS_CHANGED) {
            int duration = player.getDuration();
            // Skipped while duration is 0 or negative, which avoids dividing by zero and also
            // pauses the play-time counter. Example: position 30000 of duration 120000 gives
            // progress 0.25.
            if (duration > 0) {
                progress = player.getCurrentPosition() * 1.0f / duration;
                if (helper != null){
                    helper.setSize(player.getCurrentPosition(), duration);
                }
                bufferPercent = player.getBufferPercentage() / 100.0f;
                if (controller != null) {
                    controller.onSlide(progress, bufferPercent, duration);
                    onBrightnessChanged(progress);
                }
                if (danmuView != null) {
                    // Danmu follows the player position only while playing; otherwise it is paused
                    // again on every tick.
                    if (player.isPlaying()){
                        danmuView.setPosition(player.getCurrentPosition());
                    }else {
                        danmuView.pause();
                    }
                }
                // freeTime is in seconds and positions are in milliseconds, so freeTime 30 fires
                // onProgressChanged on every tick past 30000 ms. The default -1, or 0, turns the
                // check off.
                if (freeTime > 0 && player.getCurrentPosition() > (freeTime * 1000)) {
                    //免费时间结束
                    onProgressChanged(player.getCurrentPosition());
                }
                updatePlayTime();
            }

        }
        // Recorded for the comparison on the next message.
        lastStatus = player.getCurrentStatus();
    }

    /**
     * 绑定播放菜单
     */
    private void bindMenu(IPlayerMenu menu) {
        menu.setMenuListener(this);
    }

    /**
     * 更新播放时间
     */
    public void updatePlayTime() {
        // tickCount only advances on ticks that have a known duration. Every fifth tick adds 5 to
        // today's total, but only while the status is 3; at rate 1.0 five ticks are five seconds.
        tickCount++;
        if (tickCount % 5 == 0) {
            if (player.getCurrentStatus() == 3) {
                //上次记录的时间戳是否为今天
                long timeStamp = DefaultSPTools.getInstance().getLong(timeMarkKey, 0L);
                // If the saved mark is not from today, the total restarts at 0 rather than 5. In
                // both cases the mark moves to the current time.
                if (DateUtils.isToday(timeStamp)) {
                    long time = DefaultSPTools.getInstance().getLong(todayTimeKey, 0L);
                    time += 5;
                    DefaultSPTools.getInstance().putLong(todayTimeKey, time);
                    //更新时间戳
                    DefaultSPTools.getInstance().putLong(timeMarkKey, System.currentTimeMillis());
                }else {
                    DefaultSPTools.getInstance().putLong(todayTimeKey, 0L);
                    //更新时间戳
                    DefaultSPTools.getInstance().putLong(timeMarkKey, System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * 获取状态监听
     */
    public OnPlayerStatusListener getStatusListener() {
        return statusListener;
    }

    /**
     * Posts only when a controller exists, and always returns false.
     */
    public boolean onPlaybackError(IMediaPlayer mp, int what, int extra) {
        if (controller == null) {
            return false;
        }
        DLog.debug("onError what=" + what);
        Message message = new Message();
        message.what = MSG_STATUS_CHANGED;
        message.arg1 = -1;
        message.obj = true;
        workHandler.sendMessage(message);
        return false;
    }

    public void reportError() {
        // A null player with what -1 shows the same error UI as a real player error.
        onPlaybackError(null, -1, 0);
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        DLog.debug("onSeekComplete");
        // Posts without obj, so the status shown is read from the player.
        workHandler.sendEmptyMessage(MSG_STATUS_CHANGED);
    }

    @Override
    public boolean onMuteClick(View v) {
        // Mute, view and long clicks are only forwarded; with no listener they return false.
        return controllerListener != null && controllerListener.onMuteClick(v);
    }

    @Override
    public boolean onViewClick(View v) {
        return controllerListener != null && controllerListener.onViewClick(v);
    }

    @Override
    public boolean onViewLongClick(View v) {
        return controllerListener != null && controllerListener.onViewLongClick(v);
    }

    @Override
    public void onVisibilityChanged(View v, boolean visible) {
        if (controllerListener != null) {
            controllerListener.onVisibilityChanged(v, visible);
        }
    }

    @Override
    public boolean onViewMenuClicked(View v) {
        if (controllerListener != null && controllerListener.onViewMenuClicked(v)){
            return false;
        }
        if (this.menu != null) {
            this.menu.setMenuVisibility(true);
        }
        return true;
    }

    @Override
    public boolean onCheckChanged(View v, boolean checked) {
        if (controllerListener != null && controllerListener.onCheckChanged(v, checked)){
            return false;
        }
        return true;
    }

    /**
     * 设置投屏按钮是否可见
     */
    public void setCastVisibility(boolean enabled) {
        controller.setCastVisibility(enabled);
    }

    /**
     * 设置投屏播放地址（外部传入）
     */
    public void setCastUrl(String castUrl) {
        this.castUrl = castUrl;
    }

    /**
     * 播放信息回调
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
        // Returns false in every case, including when no controller is set.
        if (controller == null) {
            return false;
        }
        DLog.debug("onInf " + arg1);
        // Codes as labelled in the log lines: 701 and 702 toggle the loading indicator, 703
        // forwards the bandwidth in arg2, and all other codes are only logged.
        switch (arg1) {
            case 701:
                controller.setLoadingVisibility(true);
                DLog.debug("MEDIA_INFO_BUFFERING_START");
                break;
            case 702:
                controller.setLoadingVisibility(false);
                DLog.debug("MEDIA_INFO_BUFFERING_END");
                break;
            case 703:
                DLog.debug("MEDIA_INFO_NETWORK_BANDWIDTH: " + arg2);
                controller.onBandwidthChanged(arg2);
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        DLog.debug("onPrepared");
        workHandler.sendEmptyMessage(MSG_STATUS_CHANGED);
    }

    /**
     * 亮度改变
     */
    @Override
    public void onBrightnessChanged(float brightness) {
        if (controllerListener != null) {
            controllerListener.onBrightnessChanged(brightness);
        }
    }

    /**
     * 进度滑动回调
     *
     * @param action   事件行为ACTION_DOWN，ACTION_MOVE，ACTION_UP
     * @param progress 进度[0~1]
     */
    @Override
    public boolean onGestureScroll(View v, int action, float progress) {
        // The target is duration * progress, so 200000 * 0.5 gives 100000. Only ACTION_UP seeks
        // and stops the danmu; down and move events are just logged.
        int sec = (int) (player.getDuration() * progress);
        DLog.debugTag("CoreVideoPlayer", "onViewProgressChanged progress=" + progress);
        DLog.debugTag("CoreVideoPlayer", "onViewProgressChanged sec=" + sec);
        if (action == MotionEvent.ACTION_UP) {
            player.seekTo(sec);
            if (danmuView != null) {
                danmuView.stop();
            }
        }
        return true;
    }

    @Override
    public boolean onPauseClick(View v) {
        if (controllerListener != null && controllerListener.onPauseClick(v)){
            return false;
        }
        player.safePause();
        if (danmuView != null) {
            danmuView.pause();
        }
        return true;
    }

    /**
     * 静音改变
     */
    @Override
    public boolean onToggleState(View v, boolean checked) {
        // muted is stored before the listener check, so it is kept even when the listener consumes
        // the toggle and the player itself is not muted.
        this.muted = checked;
        if (this.controllerListener != null && controllerListener.onToggleState(v,checked)){
            return false;
        }
        player.setMute(checked);
        return true;
    }

    /**
     * 进度更新回调
     *
     * @param position 播放位置（ms）
     */
    @Override
    public void onProgressChanged(int position) {
        if (controllerListener != null) {
            controllerListener.onProgressChanged(position);
        }
    }

    /**
     * 菜单项选中回调
     */
    @Override
    public void onMenuItemSelected(View v, int type, Object value) {
        // type picks the setting, and value must box the matching type: Integer for 0, 1 and 4,
        // Float for 3. A mismatch throws ClassCastException, and other types are ignored.
        if (type == 0) {
            int ratio = (int) value;
            player.setAspectRatio(ratio);
        }
        if (type == 1) {
            int mode = (int) value;
            player.setBufferingMode(mode);
        }
        if (type == 3){
            float speed = (float)value;
            player.setSpeed(speed);
        }
        if (type == 4) {
            int mode = (int) value;
            player.setMirrorMode(mode);
        }
    }

    @Override
    public CoreVideoPlayer getVideoPlayer() {
        return this.player;
    }

    /**
     * 设置开启投屏
     */
    public void setCastEnabled(boolean enable) {
        controller.setCastEnable(enable);
    }

    /**
     * 设置免费时间（秒）
     */
    public void setFreeTime(long time) {
        this.freeTime = time;
        controller.setFreeTime(time);
    }

    /**
     * 设置播放器请求头
     */
    public void setPlayerHeaders(HashMap<String, String> headers) {
        player.setPlayerHeaders(headers);
    }

    /**
     * 播放指定地址
     */
    public void playUrl(String url) {
        // Shows the player view and hides the controller before starting; statuses 2 and 3 in
        // handleStatusMessage bring the controller back.
        this.videoPath = url;
        helper.getPlayerView().setVisibility(View.VISIBLE);
        controller.setControllerVisibility(false);
        player.safePlay(url);

        // Danmu start failures are printed and swallowed so that they do not stop playback.
        try {
            if (danmuView != null) {
                danmuView.start(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动投屏功能
     */
    public boolean startCast(Context context, View view, boolean ignoreListener) {
        // When ignoreListener is true the listener veto is skipped.
        if (!ignoreListener) {
            if (controllerListener != null && controllerListener.onCastClick(view)) {
                return false;
            }
        }
        ICastProvider provider = ComponentManager.getInstance().getProvider(ICastProvider.class);
        // With no cast provider registered, this returns true without casting.
        if (provider == null) {
            return true;
        }
        //针对URI类型视频数据进行投屏支持
        if (videoUri != null) {
            provider.startActivity(context, videoUri.toString(), videoName, player.getCurrentPosition());
        }
        //针对URL类型视频数据进行投屏支持
        if (videoPath != null) {
            provider.startActivity(context, castUrl, videoName, player.getCurrentPosition());
        }
        return true;
    }

    /**
     * 设置浮窗View处理
     */
    public void setFloatPlayerHandler(IFloatPlayerHandler floatHandler) {
        this.floatHandler = floatHandler;
    }

    /**
     * 屏幕方向改变
     */
    public void onConfigChanged(Configuration newConfig) {
        // newConfig is not read; the orientation comes from the activity's requested orientation.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            controller.setOrientation(activity.getRequestedOrientation());
        }
    }

    /**
     * 设置播放状态监听
     */
    public void setStatusListener(OnPlayerStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Static and holding the adapter weakly, so queued messages do not keep the adapter alive;
     * once the adapter is collected, messages are dropped.
     */
    public static class WorkHandler extends Handler {
        private WeakReference<PlayerAdapter> adapterRef;

        public WorkHandler(PlayerAdapter adapter) {
            super();
            adapterRef = new WeakReference<PlayerAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapterRef != null && adapterRef.get() != null) {
                adapterRef.get().handleStatusMessage(msg);
            }
        }
    }

    /**
     * 播放状态监听
     */
    public interface OnPlayerStatusListener {
        /**
         * status is the player's current status, and extra is the triggering message's obj.
         */
        void onStatusChanged(int status, Object extra);
    }
}
