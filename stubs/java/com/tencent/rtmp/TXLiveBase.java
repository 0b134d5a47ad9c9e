// Stand-in for Tencent LiteAV TXLiveBase: there is no licence service here, so every licence is refused, reported once per licence on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class TXLiveBase {

    /** Result code of a refused licence. */
    public static final int LICENCE_REFUSED = -1;

    private static final TXLiveBase instance = new TXLiveBase();
    private static TXLiveBaseListener listener;

    /** Licences already refused: asking again with the same one changes nothing, so nothing new is reported. */
    private final Set<String> refused = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TXLiveBase() {
    }

    public static TXLiveBase getInstance() {
        return instance;
    }

    public static void setListener(TXLiveBaseListener baseListener) {
        listener = baseListener;
    }

    public void setLicence(Context context, String licenceUrl, String licenceKey) {
        if (!refused.add(licenceUrl + "\n" + licenceKey)) {
            return;
        }
        final String reason = (licenceUrl == null || licenceUrl.isEmpty())
                ? "no licence url" : "licence refused: no licence service is reachable";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TXLiveBaseListener current = listener;
                if (current != null) {
                    current.onLicenceLoaded(LICENCE_REFUSED, reason);
                }
            }
        });
    }
}
