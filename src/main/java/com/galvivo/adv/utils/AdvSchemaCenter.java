/*
 * Static entry point for opening an own ad. The jump listener is a single static slot, so the last
 * setOnAdvSchemeJumpListener call replaces earlier ones.
 */
package com.galvivo.adv.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.utils.utils.IntentUtils;

/**
 * Opens a clicked own ad: the application hears of the click, then the ad's link is opened as a
 * view intent carrying the item ("adItemData"), so the app's deep-link handling or a browser takes it.
 */
public class AdvSchemaCenter {

    public interface OnAdvSchemeJumpListener {
        void onAdvClick(AdvItemModel adv);
    }

    private static OnAdvSchemeJumpListener listener;

    public static void setOnAdvSchemeJumpListener(OnAdvSchemeJumpListener jumpListener) {
        listener = jumpListener;
    }

    public static void openAdv(Context context, AdvItemModel item) {
        if (item == null) {
            return;
        }
        // The listener hears of the click even when no intent follows, for example when the link
        // is empty or the context is null.
        if (listener != null) {
            listener.onAdvClick(item);
        }
        if (context == null || TextUtils.isEmpty(item.getAdLink())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getAdLink()));
        // Allowed because AdvItemModel is Serializable; its transient parentData is not carried.
        intent.putExtra("adItemData", item);
        // An exception from starting the activity is printed and not rethrown, so an ad click does
        // not end in a crash.
        try {
            IntentUtils.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
