/*
 * Groups the episodes of one named source and works out two values from the list at construction:
 * its size and the source of its first item. Those values are fixed then, while the list itself is
 * kept by reference.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoSourceData implements Serializable {

    private String sourceName;

    private String source;

    private int episodeCount;

    private ArrayList<DramaVideosBean> videoList;

    /**
     * Null list: episodeCount 0, source null. Empty list: the same. Three items: episodeCount 3,
     * source from item 0. Later changes to the list do not update episodeCount or source.
     */
    public VideoSourceData(String sourceName, ArrayList<DramaVideosBean> videoList) {
        this.sourceName = sourceName;
        if (videoList != null) {
            this.episodeCount = videoList.size();
            // Guards get(0), which throws on an empty list.
            if (episodeCount > 0) {
                source = videoList.get(0).getSource();
            }
        }
        this.videoList = videoList;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public String getSource() {
        return source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public ArrayList<DramaVideosBean> getVideoList() {
        return videoList;
    }
}
