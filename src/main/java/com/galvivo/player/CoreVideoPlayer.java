/*
 * Drives a TXVodPlayer that renders into a TXCloudVideoView, adding URL deduplication, deferred
 * seeking, aspect-ratio and mirror layout, and resume gating. initView creates the player,
 * attaches the view, installs the play listener and sets the config, so every other method assumes
 * it has run. Play events pass through the listener to ListenerWrapper, which keeps the state that
 * getCurrentStatus reports and the listeners set here. The same callback clears the current URL on
 * negative events and replays a pending seek once event 2013 arrives. Layout methods share the
 * stored aspect and screenType, so changing either recomputes the video view size.
 */
package com.galvivo.player;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.base.BaseLayout;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.ScreenUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

/**
 * Description : 核心播放类，所有视频播放由此类处理
 */
public class CoreVideoPlayer extends BaseLayout {

    // 是否应该继续播放
    private boolean shouldResume = false;
    // 当前地址
    private String currentUrl = "";
    // declare MLVB player
    private TXVodPlayer vodPlayer;
    private TXVodPlayConfig playConfig;
    private TXCloudVideoView videoView;
    private int aspect;
    /**
     * Last rate passed to setSpeed. It stays 0 until setSpeed is called, and applyPlaybackRate
     * does not update it.
     */
    private float speed;
    private int mirrorMode;
    /**
     * -1 means no seek is waiting. seekTo sets it, and it is replayed once event 2013 arrives.
     */
    private int pendingSeek = -1;
    private boolean firstFrameRendered;

    public CoreVideoPlayer(Context context) {
        super(context);
    }

    public CoreVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reapplySpeed() {
        // Restores the stored rate, for example back to 1.5 after applyPlaybackRate(2.0) changed
        // the rate without storing it.
        vodPlayer.setRate(speed);
    }

    public void setBufferingMode(int mode) {

    }

    public void setRenderRotation(int rotation) {

    }

    public void setSpeed(float rate) {
        speed = rate;
        vodPlayer.setRate(rate);
    }

    private void playUrlAt(String url, int seekMs) {
        DLog.d("CoreVideoPlayer", "safePlay:" + url + " seekTo=" + seekMs);
        // Repeating the current URL does nothing. currentUrl is cleared by safeStop, safeRelease
        // or a negative play event, after which the same URL plays again.
        if (currentUrl != null && currentUrl.equals(url)) {
            DLog.d("CoreVideoPlayer", "safePlay:" + url + " 该链接正在播放中");
            return;
        }
        currentUrl = url;
        vodPlayer.startVodPlay(url);
        // Only positive offsets seek, so safePlay, which passes 0, never seeks here.
        if (seekMs > 0) {
            vodPlayer.seek(seekMs);
        }
        // Reset after starting, so isFirstFrameReady stays false until event 2013 arrives for this
        // URL.
        firstFrameRendered = false;
    }

    public void seekTo(int seek) {
        DLog.d("CoreVideoPlayer", "safeSeekTo sec=" + seek);
        // Remembered as well as applied, so the listener can repeat the seek when event 2013
        // arrives; resetSeekTo cancels it.
        pendingSeek = seek;
        vodPlayer.seek(seek);
    }

    public void setAspectRatio(int aspectRatio) {
        aspect = aspectRatio;
        DLog.d("CoreVideoPlayer", "toggleAspectRatio aspect=" + aspectRatio);
        int screenW = ScreenUtils.getScreenWidth();
        int screenH = ScreenUtils.getScreenHeight();
        int viewWidth;
        int viewHeight;
        // Normalizes the screen size to portrait first, so the width is the shorter side whatever
        // the current rotation.
        if (screenW > screenH) {
            viewWidth = ScreenUtils.getScreenHeight();
            viewHeight = ScreenUtils.getScreenWidth();
        } else {
            viewWidth = screenW;
            viewHeight = screenH;
        }
        // Full-screen landscape swaps the long side back into the width. Any non-full-screen type
        // uses the full width and a height of 0.56 times it. For a 1080x2340 screen that gives
        // 1080x604, while FULL_SCREEN_PORTRAIT keeps 1080x2340.
        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            int temp = viewWidth;
            viewWidth = viewHeight;
            viewHeight = temp;
        } else if (screenType != ScreenType.FULL_SCREEN_PORTRAIT) {
            viewHeight = (int) (viewWidth * 0.56f);
        }
        DLog.d("CoreVideoPlayer", "toggleAspectRatio mScreenType=" + screenType);
        DLog.d("CoreVideoPlayer", "toggleAspectRatio viewWidth=" + viewWidth);
        DLog.d("CoreVideoPlayer", "toggleAspectRatio viewHeight=" + viewHeight);
        ViewGroup.LayoutParams playerLp = videoView.getLayoutParams();
        // Aspects other than 2 to 6 fill the computed area using render mode 1. Aspects 2 to 6 use
        // render mode 0 and size the view themselves.
        if (3 != aspectRatio && 2 != aspectRatio && 4 != aspectRatio && 5 != aspectRatio && 6 != aspectRatio) {
            videoView.setScaleY(1f);
            playerLp.height = viewHeight;
            playerLp.width = viewWidth;
            vodPlayer.setRenderMode(1);
        } else {
            vodPlayer.setRenderMode(0);
            videoView.setScaleY(1f);
            if (3 == aspectRatio || 2 == aspectRatio) {
                playerLp.height = viewHeight;
                playerLp.width = viewWidth;
                if (2 == aspectRatio) {
                    // Aspect 2 keeps the full area but stretches the picture vertically by 1.2.
                    // Aspect 3 keeps it unscaled.
                    videoView.setScaleY(1.2f);
                }
            } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
                playerLp.width = viewWidth;
                if (4 == aspectRatio) {
                    // In full-screen portrait the width is fixed and the height follows the ratio:
                    // 4 gives 16:9, 5 gives 4:3 and 6 a square. So a 1080 px width becomes 1920,
                    // 1440 or 1080 px high.
                    playerLp.height = viewWidth * 16 / 9;
                } else if (5 == aspectRatio) {
                    playerLp.height = viewWidth * 4 / 3;
                } else if (6 == aspectRatio) {
                    playerLp.height = viewWidth;
                }
            } else {
                // Otherwise the height is fixed and the width follows. With the 604 px height
                // above, aspect 4 gives 604*16/9 = 1073 px wide.
                playerLp.height = viewHeight;
                if (4 == aspectRatio) {
                    playerLp.width = viewHeight * 16 / 9;
                } else if (5 == aspectRatio) {
                    playerLp.width = viewHeight * 4 / 3;
                } else if (6 == aspectRatio) {
                    playerLp.width = viewHeight;
                }
            }
        }
        videoView.setLayoutParams(playerLp);
        DLog.d("CoreVideoPlayer", "toggleAspectRatio lp.width=" + playerLp.width);
        DLog.d("CoreVideoPlayer", "toggleAspectRatio lp.height=" + playerLp.height);
    }

    public void setMirrorMode(int mode) {
        DLog.d("CoreVideoPlayer", "toggleMirrorMode mirrorMode=" + mode);
        mirrorMode = mode;
        if (mode == 1) {
            // Only mode 1 resets both axes. Modes 2 and 3 each set one axis and leave the other as
            // it was.
            videoView.setRotationX(0f);
            videoView.setRotationY(0f);
        } else if (mode == 2) {
            videoView.setRotationY(180f);
        } else if (mode == 3) {
            videoView.setRotationX(180f);
        }
    }

    public int getAspect() {
        return aspect;
    }

    public float getBufferPercentage() {
        return vodPlayer.getBufferDuration() / vodPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return (int) vodPlayer.getCurrentPlaybackTime();
    }

    public int getCurrentStatus() {
        // Reports the state that ListenerWrapper tracks from play events and onPause.
        return listenerWrapper.getState();
    }

    public int getDuration() {
        return (int) vodPlayer.getDuration();
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    public TXCloudVideoView getPlayer() {
        return videoView;
    }

    public float getSpeed() {
        return speed;
    }

    public int getVideoHeight() {
        return vodPlayer.getHeight();
    }

    public int getVideoWidth() {
        return vodPlayer.getWidth();
    }

    public boolean isFirstFrameReady() {
        return firstFrameRendered;
    }

    public boolean isPlaying() {
        return vodPlayer != null && vodPlayer.isPlaying();
    }

    public boolean isPortraitVideo() {
        return vodPlayer.getHeight() > vodPlayer.getWidth();
    }

    public void onDestroy() {
        DLog.d("CoreVideoPlayer", "onDestroy");
        safeRelease();
    }

    public void onPause() {
        DLog.d("CoreVideoPlayer", "onPause");
        vodPlayer.pause();
        // Records state 4 in the wrapper so getCurrentStatus reflects the pause at once.
        listenerWrapper.setState(4);
    }

    public void onResume() {
        DLog.d("CoreVideoPlayer", "onResume mShouldResume=" + shouldResume);
        // When shouldResume is false (after initView or setResumePlay(false)), the call only arms
        // the flag without resuming. Later calls resume the player.
        if (shouldResume) {
            vodPlayer.resume();
        } else {
            shouldResume = true;
        }
    }

    public void resetSeekTo() {
        DLog.d("CoreVideoPlayer", "resetSeekTo");
        pendingSeek = -1;
    }

    public void safePause() {
        DLog.d("CoreVideoPlayer", "safePause");
        onPause();
    }

    public void safeRelease() {
        DLog.d("CoreVideoPlayer", "safeRelease");
        // Stops with true and forgets the URL, so the next play of the same address is not skipped
        // as a duplicate.
        vodPlayer.stopPlay(true);
        currentUrl = null;
    }

    public void safeResume() {
        DLog.d("CoreVideoPlayer", "safeResume");
        vodPlayer.resume();
    }

    public void setMute(boolean mute) {
        vodPlayer.setMute(mute);
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        listenerWrapper.onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        listenerWrapper.onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        listenerWrapper.onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        listenerWrapper.onInfoListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        listenerWrapper.onPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        listenerWrapper.onSeekCompleteListener = listener;
    }

    public void setOrientation(int orientation) {
        // The orientation argument is not read. The layout is recomputed from the stored aspect
        // and screen type.
        setAspectRatio(aspect);
    }

    public void setPlayerHeaders(HashMap<String, String> headers) {
        // playConfig is created in initView, so headers can only be set after it has run. The
        // whole config is then reapplied to the player.
        playConfig.setHeaders(headers);
        vodPlayer.setConfig(playConfig);
    }

    private ScreenType screenType = ScreenType.MIN_SCREEN_PORTRAIT;

    public void setPlayerScreenType(ScreenType screenType) {
        this.screenType = screenType;
        // Changing the screen type resizes the view at once, using the current aspect.
        setAspectRatio(aspect);
    }

    public void setResumePlay(boolean enable) {
        shouldResume = enable;
    }

    public void safeStart() {
        DLog.d("CoreVideoPlayer", "safeStart");
        // Resumes the current stream and does not load a new URL.
        vodPlayer.resume();
    }

    public void safeStop() {
        DLog.d("CoreVideoPlayer", "safeStop");
        vodPlayer.stopPlay(true);
        currentUrl = null;
    }

    public void safePlay(String url) {
        DLog.d("CoreVideoPlayer", "safePlay");
        playUrlAt(url, 0);
    }

    private ListenerWrapper listenerWrapper = new ListenerWrapper();

    public void applyPlaybackRate(float rate) {
        vodPlayer.setRate(rate);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hive_video_player;
    }

    @Override
    protected void initView(View contentView) {
        vodPlayer = new TXVodPlayer(contentView.getContext());
        videoView = contentView.findViewById(R.id.video_view);
        vodPlayer.setPlayerView(videoView);
        vodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                listenerWrapper.onNetStatus(txVodPlayer, bundle);
            }

            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                listenerWrapper.onPlayEvent(txVodPlayer, event, bundle);
                // A negative event clears currentUrl, so playing the same URL again is not treated
                // as a duplicate.
                if (event < 0) {
                    currentUrl = "";
                }
                // 播放准备完成后执行挂起的跳转
                if (event == 2013) {
                    firstFrameRendered = true;
                    if (pendingSeek != -1) {
                        seekTo(pendingSeek);
                        // Cleared after the call, because seekTo stores its argument in
                        // pendingSeek again.
                        pendingSeek = -1;
                    }
                }
            }
        });
        // With auto play on, startVodPlay begins playback without a separate start call.
        vodPlayer.setAutoPlay(true);
        // The first onResume will therefore only arm the resume flag.
        shouldResume = false;
        setRenderRotation(270);
        playConfig = new TXVodPlayConfig();
        // One connection retry and a timeout of 10 are set before any URL is played.
        playConfig.setConnectRetryCount(1);
        playConfig.setTimeout(10);
        vodPlayer.setConfig(playConfig);
    }
}
