/*
 * Reports a chosen menu item and supplies the player the menu acts on.
 */
package com.galvivo.player;

import android.view.View;

public interface OnMenuListener {
    void onMenuItemSelected(View adapterView, int position, Object obj);

    CoreVideoPlayer getVideoPlayer();
}
