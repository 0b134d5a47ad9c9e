/*
 * An empty event with no fields to read.
 */
package com.galvivo.event;

public class SignEvent {
  public SignEvent() {}
}
