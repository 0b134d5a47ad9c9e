/*
 * Starts screens from any kind of context. startActivity adds the new-task flag when the context
 * is not an activity. startActivityForResult walks down a chain of context wrappers to the
 * activity behind them and falls back to startActivity when it finds none.
 */
package com.galvivo.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

public class IntentUtils {

    /**
     * Outside an activity (e.g. the application context) the intent gets a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A result only comes back to an activity, so a wrapped context (e.g. a view's) is unwrapped
     * to the activity behind it; without one the screen is started with no result.
     */
    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        Context base = context;
        // Unwraps one layer at a time. The self check stops a wrapper whose base is itself from
        // looping forever, and a null base ends the walk because null is no ContextWrapper.
        while (!(base instanceof Activity) && base instanceof ContextWrapper
                && ((ContextWrapper) base).getBaseContext() != base) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            ((Activity) base).startActivityForResult(intent, requestCode);
        } else {
            startActivity(context, intent);
        }
    }
}
