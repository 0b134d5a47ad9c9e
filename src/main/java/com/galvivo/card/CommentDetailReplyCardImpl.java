/*
 * A reply row in the comment detail list. It hides the up, down and report bar; a tap opens a
 * reply dialog prefilled with "@name ", and the posted result is passed to the host through
 * dispatchAction(0, ...) instead of being inserted locally.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.net.data.DramaBean;
import com.galvivo.views.CommentInputDialog;

public class CommentDetailReplyCardImpl extends CommentCardImpl {

    public CommentDetailReplyCardImpl(Context context) {
        super(context);
    }

    public CommentDetailReplyCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDetailReplyCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Runs after super.initView, which creates viewHolder; this hides the whole action bar for
        // reply rows.
        viewHolder.optLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResult(int type, Object object) {
        // Every result, of any type, is passed on as action 0, and the base card's local insert is
        // skipped.
        dispatchAction(0, object);
    }
    @Override
    public void onClick(View v) {
        // The bean's record id is replaced with its commentId before the dialog opens, so the
        // dialog and later cache keys for this card use that value.
        comment.setRecordId(comment.getCommentId());
        // A reply to "Ann" starts with "@Ann ", whose trailing space lets highlightMentions colour
        // the mention; the comment must have a user or this throws.
        String hinst = "@" + comment.getUser().getDisplayName() + " ";
        DramaBean drama = this.drama;
        String title = drama != null ? drama.getName() : "";
        CommentInputDialog.showReplyDialog(getContext(), 2, comment, hinst, title, this);
    }
}
