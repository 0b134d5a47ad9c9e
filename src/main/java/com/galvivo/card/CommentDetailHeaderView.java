/*
 * A comment card used as the header of the comment detail list. It hides the inline replies, uses
 * its own layout, adds a total-reply label, and passes reply results on to a listener after the
 * base card has handled them.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.utils.StringUtils;

public class CommentDetailHeaderView extends CommentCardImpl {
    private TextView countView;
    private CommomListener.Callback listener;

    public CommentDetailHeaderView(Context context) {
        super(context);
    }

    public CommentDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isShowReplies() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_detail_header_view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Looked up after super.initView, in this class's own layout; updateViews needs it and
        // would throw if the layout had no such id.
        countView = findViewById(R.id.tv_count);
    }

    /**
     * 显示评论内容
     */
    @Override
    public void updateViews() {
        super.updateViews();
        // Uses the count that onResult has already raised, so a new reply shows at once, e.g. 12
        // becomes "全部回复(12)" after formatting.
        countView.setText("全部回复(" + StringUtils.formatCount(comment.getCommentReply()) + ")");
    }

    public void setEvenListener(CommomListener.Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int type, Object object) {
        // The base card updates the local list and count first; the listener, such as the detail
        // layout, then reloads the list.
        super.onResult(type, object);
        if (listener != null) {
            listener.onResult(type, object);
        }
    }

}
