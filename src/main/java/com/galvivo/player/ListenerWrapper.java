/*
 * Adapts TXVodPlayer play and network-status callbacks to the IMediaPlayer listener interfaces and
 * keeps a simple integer state. onNetStatus caches the latest network speed, and onPlayEvent
 * forwards that cached value through the info callback when loading starts, so the speed reported
 * is whatever the last status update carried. onPlayEvent maps selected event codes to state
 * changes and listener calls, and passes null in place of the player to each callback.
 */
package com.galvivo.player;

import android.os.Bundle;

import com.galvivo.log.MaxLog;
import com.tencent.rtmp.TXVodPlayer;

public class ListenerWrapper {
    /**
     * Starts at 0 and changes only through setState or onPlayEvent: 2 after event 2013, 3 after
     * 2014 or 2004, and -1 for any negative event.
     */
    private int state;
    public IMediaPlayer.OnInfoListener onInfoListener;
    public IMediaPlayer.OnPreparedListener onPreparedListener;
    public IMediaPlayer.OnCompletionListener onCompletionListener;
    public IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    public IMediaPlayer.OnErrorListener onErrorListener;
    public IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    private int netSpeed;

    /**
     * Every event is logged, even when the player is null; codes not matched below change neither
     * the state nor any listener.
     */
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        if (MaxLog.isEnabled()) {
            MaxLog.warn("PlayEvent", "onPlayEvent event:" + event + "    " + getEventDescription(event));
        }
        if (txVodPlayer == null) {
            return;
        }
        // Tencent player event codes mapped onto media player info callbacks
        if (event == 2007) {
            // loading started: report buffering start and the current network speed
            if (onInfoListener != null) {
                onInfoListener.onInfo(null, 701, 0);
                onInfoListener.onInfo(null, 703, netSpeed);
            }
        } else if (event == 2013) {
            // video loaded
            setState(2);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(null);
            }
        } else if (event == 2014) {
            // loading finished: report buffering end
            setState(3);
            if (onInfoListener != null) {
                onInfoListener.onInfo(null, 702, 0);
            }
        } else if (event == 2019) {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(null);
            }
        } else if (event == 2004) {
            // playback started
            setState(3);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(null);
            }
        } else if (event < 0) {
            setState(-1);
        }
    }

    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle param) {
        // Each update replaces the previous value; until the first update netSpeed stays 0, so a
        // loading event before it reports speed 0.
        netSpeed = param.getInt("NET_SPEED");
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns a log-only label for known codes, and the empty string for any other code, e.g.
     * 2012.
     */
    private String getEventDescription(int event) {
        String desc = "";
        switch (event) {
            case -2301:
                return "网络断连, 且经多次重连抢救无效";
            case 2017:
                return "点播，收到首帧数据";
            case 2026:
                return "音频首次播放。";
            case 2103:
                return "网络断连, 已启动自动重连";
            case 2106:
                return "硬解启动失败，采用软解";
            case 2013:
                return "视频加载完毕";
            case 2014:
                return "Loading 结束";
            case -2306:
                return "获取点播文件信息失败";
            case -2305:
                return "HLS 解密 key 获取失败。";
            case -2304:
                return "h265 解码失败";
            case -2303:
                return "文件不存在";
            case 2003:
                return "网络接收到首个视频数据包（IDR）";
            case 2004:
                return "视频播放开始";
            case 2005:
                return "视频播放进度更新";
            case 2006:
                return "视频播放结束";
            case 2007:
                return "视频播放 Loading";
            case 2008:
                return "解码器启动";
            case 2009:
                return "视频分辨率改变";
            case 2010:
                return "获取点播文件信息成功";
            case 2011:
                return "视频旋转信息";
        }
        return desc;
    }
}
