/*
 * Declares callback interfaces for player events; only the prepared, seek-complete and info
 * callbacks declare methods, and the rest are empty.
 */
package com.galvivo.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
    }

    interface OnBufferingUpdateListener {
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnErrorListener {
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
    }
}
