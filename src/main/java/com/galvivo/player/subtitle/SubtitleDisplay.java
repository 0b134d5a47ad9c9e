package com.galvivo.player.subtitle;

/**
 * One subtitle entry held by a SubtitleDisplayView.
 */
public class SubtitleDisplay {
}
