// Stand-in for Tencent LiteAV TXLiveBase: there is no licence service here, so every licence is refused, reported on the main looper once to each listener.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TXLiveBase {

    /** Result code of a refused licence. */
    public static final int LICENCE_REFUSED = -1;

    private static final TXLiveBase instance = new TXLiveBase();
    private static TXLiveBaseListener listener;

    /** The listener last told of a refusal, and of which licence: asking again changes nothing, so it is not told again. */
    private TXLiveBaseListener toldListener;
    private String toldLicence;

    private TXLiveBase() {
    }

    public static TXLiveBase getInstance() {
        return instance;
    }

    public static void setListener(TXLiveBaseListener baseListener) {
        listener = baseListener;
    }

    public void setLicence(Context context, String licenceUrl, String licenceKey) {
        final String licence = licenceUrl + "\n" + licenceKey;
        final String reason = (licenceUrl == null || licenceUrl.isEmpty())
                ? "no licence url" : "licence refused: no licence service is reachable";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TXLiveBaseListener current = listener;
                if (current == null || (current == toldListener && licence.equals(toldLicence))) {
                    return;
                }
                toldListener = current;
                toldLicence = licence;
                // The result is always the refusal code here, while the real SDK reports 0 once a
                // valid licence has loaded.
                current.onLicenceLoaded(LICENCE_REFUSED, reason);
            }
        });
    }
}
