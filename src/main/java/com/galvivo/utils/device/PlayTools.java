/*
 * Reads and sets the music stream's volume through the activity's AudioManager. The manager is
 * looked up again on every call, so nothing is cached between calls.
 */
package com.galvivo.utils.device;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * The media (music stream) volume, which the player plays on.
 */
public class PlayTools {

    private static AudioManager audio(Activity activity) {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getMaxVolume(Activity activity) {
        return audio(activity).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getVolume(Activity activity) {
        return audio(activity).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(Activity activity, int volume) {
        // Flags 0 change the level silently, without showing the system volume panel or playing a
        // feedback sound.
        audio(activity).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
