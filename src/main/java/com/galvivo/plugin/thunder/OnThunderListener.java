package com.galvivo.plugin.thunder;

/**
 * Told of download task changes by the thunder component.
 */
public interface OnThunderListener {
}
