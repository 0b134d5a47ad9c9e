// Stand-in for the class Aria's annotation processor (me.laoyuyu.aria:compiler, not served) generates for AriaDownloadHandler's @M3U8 peer methods.
package com.galvivo.download.aria;

import com.arialyy.aria.core.scheduler.AptM3U8PeerTaskListener;

/**
 * Found by Aria by name (class name + "$$M3U8PeerListenerProxy"); hands each m3u8 segment event to
 * the handler's annotated method.
 */
public final class AriaDownloadHandler$$M3U8PeerListenerProxy extends AptM3U8PeerTaskListener {
    private AriaDownloadHandler handler;

    @Override
    public void setListener(Object obj) {
        handler = (AriaDownloadHandler) obj;
    }

    @Override
    public void onPeerStart(String m3u8Url, String peerPath, int peerIndex) {
        handler.logPeerStart(m3u8Url, peerPath, peerIndex);
    }

    @Override
    public void onPeerComplete(String m3u8Url, String peerPath, int peerIndex) {
        handler.logPeerComplete(m3u8Url, peerPath, peerIndex);
    }

    @Override
    public void onPeerFail(String m3u8Url, String peerPath, int peerIndex) {
        handler.logPeerFail(m3u8Url, peerPath, peerIndex);
    }
}
