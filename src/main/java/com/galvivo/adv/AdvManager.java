/*
 * Keeps one process-wide list of the ad dialogs that are shown, so a closing activity can dismiss
 * the ones it owns. Dialogs register themselves when shown and remove themselves on dismiss.
 */
package com.galvivo.adv;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ad dialogs that are open, so a page that closes can dismiss its own.
 */
public class AdvManager {
    private static final AdvManager instance = new AdvManager();
    private final List<Dialog> dialogs = new ArrayList<>();

    public static AdvManager getInstance() {
        return instance;
    }

    public void add(Dialog dialog) {
        dialogs.add(dialog);
    }

    public void remove(Dialog dialog) {
        dialogs.remove(dialog);
    }

    /**
     * Dismisses the dialogs that were opened on activity.
     */
    public void release(Activity activity) {
        // Loops over a copy because matching dialogs are removed during the loop. If the dialog's
        // own dismiss listener removes it again, that does nothing, since the dialog is already
        // gone.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (dialog.getOwnerActivity() == activity) {
                dialogs.remove(dialog);
                dialog.dismiss();
            }
        }
    }
}
