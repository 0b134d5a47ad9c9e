/*
 * Listener interface with no default methods, so every implementer must handle progress, success
 * and error.
 */
package com.galvivo.download.m3u8;

/**
 * Callbacks of an m3u8 parse: progress over the playlist's entries, the resolved playlist URL, or
 * the error that stopped it.
 */
public interface IM3U8ParserListener {

    void onProgress(int index, int total);

    void onSuccess(String m3u8Url);

    void onError(Exception e);
}
