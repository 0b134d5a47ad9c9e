package com.galvivo.player.list_video;

/**
 * A screen part that plays list items in one shared player moved over the list.
 */
public interface IListFloatViewInterface {
}
