/*
 * position is a public field a receiver may change; fromType is fixed at construction and only
 * read.
 */
package com.galvivo.event;

/**
 * Carries the selected source position and the view it was picked from.
 */
public class PlayerSourceSelectedEvent {
  public int position;
  private int fromType;

  public PlayerSourceSelectedEvent(int position, int fromType) {
    this.position = position;
    this.fromType = fromType;
  }

  public int getFromType() {
    return fromType;
  }
}
