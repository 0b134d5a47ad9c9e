/*
 * A list item that can play in place: the view to overlay and the URI to play.
 */
package com.galvivo.player.list_video;

import android.net.Uri;
import android.view.View;

public interface IListFloatItemInterface {
    View getFloatAnchorView();

    Uri getFloatPlayUri();
}
