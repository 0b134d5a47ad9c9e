/*
 * Callbacks a page gives the list fragment: a portrait player container and a visibility switch.
 */
package com.galvivo.player.list_video;

import android.view.ViewGroup;

public interface IListFloatHostInterface {
    ViewGroup getPlayerContainer();

    void setVisible(int visible);
}
