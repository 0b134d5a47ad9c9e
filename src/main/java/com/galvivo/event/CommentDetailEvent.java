/*
 * Carries a visibility flag and optionally a comment; the one-argument constructor leaves comment
 * null.
 */
package com.galvivo.event;

import com.galvivo.net.data.DramaCommentBean;

public class CommentDetailEvent {
  public boolean visible;
  public DramaCommentBean comment;

  public CommentDetailEvent(boolean show) {
    this.visible = show;
  }
  public CommentDetailEvent(boolean show, DramaCommentBean comment) {
    this.visible = show;
    this.comment = comment;
  }

}
