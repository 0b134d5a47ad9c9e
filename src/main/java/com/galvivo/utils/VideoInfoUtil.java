/*
 * Builds a label such as "Name (第3集) [S]" from the drama name, the video title as the episode
 * part, and the video's getSourceCn value.
 */
package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;

import java.util.List;

public class VideoInfoUtil {
    public static String buildDisplayName(DramaBean drama, DramaVideosBean video) {
        String displayName = drama.getName();
        List<DramaVideosBean> videoList = drama.getVideos();
        if (videoList != null) {
            // Neither suffix is added when the drama's video list is null, and the episode part
            // needs at least one entry.
            if (videoList.size() >= 1) {
                displayName += " (第" + video.getTitle() + "集)";
            }

            if (!TextUtils.isEmpty(video.getSourceCn())) {
                displayName += " [" + video.getSourceCn() + "]";
            }
        }
        return displayName;
    }
}
