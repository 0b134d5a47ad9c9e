package com.galvivo.player;

/**
 * Posted on EventBus when a player moves into the float window.
 */
public class FloatPlayEvent {
}
