/*
 * Runs a worker loop that takes pending videos from the shared storage, parses each through
 * VideoParser one at a time, and reports each outcome back until the queue is empty.
 */
package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.data.DramaVideosBean;

import java.util.concurrent.CountDownLatch;

public class VideoParseTask implements Runnable {

    private final VideoParseStorage storage;
    private ParseVideoBean parsedResult;

    public VideoParseTask(VideoParseStorage storage) {
        this.storage = storage;
    }

    @Override
    public void run() {
        try {
            while (true) {
                parsedResult = null;
                // A new one-count latch for each video makes this thread wait for the asynchronous
                // callback before taking the next video.
                CountDownLatch latch = new CountDownLatch(1);
                DramaVideosBean pendingVideo = storage.takePendingVideo();
                if (pendingVideo == null) {
                    return;
                }

                VideoParser.parseVideoPlayUrl(pendingVideo.getSource(), pendingVideo.getPath(), new OnParseVideoCallback() {
                    @Override
                    public void onSuccess(ParseVideoBean data) {
                        parsedResult = data;
                        latch.countDown();
                    }

                    @Override
                    public void onFailed() {
                        latch.countDown();
                    }
                });

                // parsedResult stays null when onFailed fires; the storage skips null but still
                // counts down.
                latch.await();
                storage.addParsedVideo(parsedResult);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
