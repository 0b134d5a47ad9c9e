/*
 * Has no fields; subscribers react only to its type arriving.
 */
package com.galvivo.event;

/**
 * Marker event posted after a download task is added; the download lists reload on it.
 */
public class CreateDownloadTaskEvent {
  public CreateDownloadTaskEvent() {}
}
