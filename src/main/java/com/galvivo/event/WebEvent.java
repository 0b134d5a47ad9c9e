/*
 * All fields are public and mutable, so receivers read and change them directly.
 */
package com.galvivo.event;

/**
 * Carries the event type; url and text stay null until a caller assigns them.
 */
public class WebEvent {

  public int type;
  public String url;
  public String text;

  public WebEvent(int type) {
    this.type = type;
  }
}
