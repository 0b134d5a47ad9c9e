/*
 * Holds a shared work queue and a result list for the worker tasks that parse a drama's videos.
 * Workers take videos one at a time under a lock. Each handled video counts down the caller's
 * latch, so a latch sized to the video count reaches zero once every video is done.
 */
package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.thread.ThreadPools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class VideoParseStorage {
    private final LinkedList<DramaVideosBean> pendingVideos = new LinkedList<>();
    private ArrayList<ParseVideoBean> parsedVideos = new ArrayList<>();
    private CountDownLatch latch;

    public VideoParseStorage(List<DramaVideosBean> videos, CountDownLatch countDownLatch) {
        if (pendingVideos != null) {
            pendingVideos.addAll(videos);
        }
        latch = countDownLatch;
    }

    /**
     * A null result is not stored but still counts down, so failures do not keep the waiter
     * blocked; results appear in completion order.
     */
    public void addParsedVideo(ParseVideoBean parseVideoBean) {
        if (parseVideoBean != null) {
            synchronized (parsedVideos) {
                parsedVideos.add(parseVideoBean);
            }
        }
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Returns the live list, which should be read only after the latch reaches zero.
     */
    public ArrayList<ParseVideoBean> getParsedVideos() {
        return parsedVideos;
    }

    /**
     * Three workers drain the same queue in parallel.
     */
    public void startParsing() {
        ThreadPools.getInstance().execute(new VideoParseTask(this));
        ThreadPools.getInstance().execute(new VideoParseTask(this));
        ThreadPools.getInstance().execute(new VideoParseTask(this));
    }

    /**
     * Returns null once the queue is empty, which ends the calling worker.
     */
    public DramaVideosBean takePendingVideo() {
        synchronized (pendingVideos) {
            DramaVideosBean pendingVideo = null;
            if (!pendingVideos.isEmpty()) {
                pendingVideo = pendingVideos.remove();
            }
            pendingVideos.notifyAll();
            return pendingVideo;
        }
    }
}
