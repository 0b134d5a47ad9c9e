/*
 * Registers the TXLiveBase licence from the values stored by setLicenceInfo, requests it again
 * whenever loading reports a non-zero result, and opens HivePlayerActivity for a URL.
 * setLicenceInfo must run before init, because init copies the fields when it is called.
 */
package com.galvivo.player;

import android.content.Context;
import android.util.Log;

import com.galvivo.annotation.NotProguard;
import com.galvivo.plugin.provider.IPlayerProvider;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

@NotProguard
public class PlayerProvider implements IPlayerProvider {

    private static final String TAG = "PlayerProvider";

    private String mLicenceUrl;

    private String mLicenceKey;

    @Override
    public void init(final Context context) {
        final String licenceUrl = mLicenceUrl;
        final String licenceKey = mLicenceKey;
        TXLiveBase.getInstance().setLicence(context, licenceUrl, licenceKey);
        TXLiveBase.setListener(new TXLiveBaseListener() {
            @Override
            public void onLicenceLoaded(int result, String reason) {
                Log.i(TAG, "onLicenceLoaded: result:" + result + ", reason:" + reason);
                // Every non-zero result triggers another setLicence with the same values captured
                // in init.
                if (result != 0){
                    TXLiveBase.getInstance().setLicence(context, licenceUrl, licenceKey);
                }
            }
        });
    }

    @Override
    public void setLicenceInfo(String licenceUrl, String key) {
        mLicenceUrl = licenceUrl;
        mLicenceKey = key;
    }

    @Override
    public void startActivity(Context context, String url) {
        HivePlayerActivity.start(context, url);
    }

    public void setPlayer(int playerType) {

    }
}
