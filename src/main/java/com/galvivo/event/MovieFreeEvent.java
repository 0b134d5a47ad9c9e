/*
 * Carries one int, freeState, copied from the constructor argument.
 */
package com.galvivo.event;

public class MovieFreeEvent {
  public int freeState;
  public MovieFreeEvent(int freeState) {
      this.freeState = freeState;
  }

}
