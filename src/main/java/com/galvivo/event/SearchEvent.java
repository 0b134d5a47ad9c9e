/*
 * Carries an int type; keyword stays null until assigned directly.
 */
package com.galvivo.event;

public class SearchEvent {

  public String keyword;
  public int type;

  public SearchEvent(int a) {
    type = a;
  }
}
