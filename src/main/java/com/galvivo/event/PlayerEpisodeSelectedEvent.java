/*
 * Carries a selected video and its episode index; the one-argument constructor leaves the index at
 * its default 0.
 */
package com.galvivo.event;

import com.galvivo.net.data.DramaVideosBean;

public class PlayerEpisodeSelectedEvent {
private int episodeIndex = 0;
  public DramaVideosBean video;
  public PlayerEpisodeSelectedEvent(DramaVideosBean video) {
    this.video = video;
  }

  public int getEpisodeIndex() {
    return episodeIndex;
  }
  public PlayerEpisodeSelectedEvent(DramaVideosBean video, int index) {
    this.video = video;
    this.episodeIndex = index;
  }
}
