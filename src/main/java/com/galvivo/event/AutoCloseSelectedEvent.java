/*
 * Holds no state; the constructor accepts a string but keeps nothing.
 */
package com.galvivo.event;

public class AutoCloseSelectedEvent {
  public AutoCloseSelectedEvent(final String autoCloseStr) {}
}
