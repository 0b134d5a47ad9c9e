/*
 * Carries one float, speed, taken as given from the constructor.
 */
package com.galvivo.event;

public class PlayerSpeedSelectedEvent {
  public float speed;
  public PlayerSpeedSelectedEvent(float s) {
    this.speed = s;
  }
}
