/*
 * cancel only sets a volatile flag, so another thread reading it sees the change.
 */
package com.galvivo.download.m3u8;

/**
 * Parser of an m3u8 playlist for the Thunder download path; DialogM3u8Detector cancels it when its
 * window closes.
 */
public class M3U8DownloadParser {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
