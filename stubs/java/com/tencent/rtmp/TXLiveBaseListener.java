// Stand-in for Tencent LiteAV TXLiveBaseListener: the licence result callback.
package com.tencent.rtmp;

public interface TXLiveBaseListener {

    void onLicenceLoaded(int result, String reason);
}
