/*
 * Holds nothing; a subscriber acts on receiving its type.
 */
package com.galvivo.event;

/**
 * Marker event posted after a feedback is submitted.
 */
public class FeedbackSuccessEvent {
  public FeedbackSuccessEvent() {}
}
