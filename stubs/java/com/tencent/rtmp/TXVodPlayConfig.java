// Stand-in for Tencent LiteAV TXVodPlayConfig: request headers, retries and timeout used when the player reads a source.
package com.tencent.rtmp;

import java.util.HashMap;
import java.util.Map;

public class TXVodPlayConfig {

    Map<String, String> headers = new HashMap<>();
    int connectRetryCount = 3;
    /** Seconds. */
    int timeout = 10;

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
    }
}
