/*
 * The download provider contract, mostly keyed by url. The startTask overloads take more and more
 * metadata and return the task model, and running tasks can also be found by the numeric id that
 * startTempTask and getRunningTaskId return. The query methods filter stored tasks by status or
 * count them, the torrent helpers read a torrent file's entries and give a play url for one entry,
 * and a single listener is set through setThunderListener.
 */
package com.galvivo.plugin.provider;

import com.galvivo.plugin.thunder.OnThunderListener;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;

import java.util.List;

/**
 * Magnet / torrent download component.
 */
public interface IThunderProvider {

    ThunderTaskModel startTask(String url);

    ThunderTaskModel startTask(String url, String name);

    ThunderTaskModel startTask(String url, String source, String name, String cover, String tags);

    long startTempTask(String url);

    void stopTask(String url);

    void stopAllTask();

    void deleteAllTask();

    void delete(List<String> urls);

    ThunderTaskModel getRunningTaskModel(long taskId);

    ThunderTaskModel getRunningTaskModel(String url);

    long getRunningTaskId(String url);

    List<ThunderTaskModel> queryTask();

    ThunderTaskModel queryTask(String url);

    List<ThunderTaskModel> queryTaskByStatus(int status);

    List<ThunderTaskModel> queryTaskByExceptStatus(int status);

    int queryDownloadCount(int status);

    TorrentInfo getTorrentInfo(String torrentPath);

    String getTorrentName(String torrentPath);

    String getTorrentPlayUrl(String torrentPath, int fileIndex);

    boolean isMediaFile(String fileName);

    String formatUrl(String url);

    String getUrlName(String url);

    String getPlayUrl(String localPath);

    String getDownloadSavePath(String url);

    void setThunderListener(OnThunderListener listener);
}
