/*
 * Shows one level entry from a UserLevelsModel as a card with three text lines: the name, the
 * limit description and the description. initView builds the holder that bindData writes into, so
 * it has to run before any bind.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.UserLevelsModel;

public class TaskItemCardImpl extends AbsCardItemView
{
    private ViewHolder    viewHolder;
    private UserLevelsModel userLevels;

    public TaskItemCardImpl(Context context) {
        super(context);
    }

    public TaskItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View view)
    {
        viewHolder = new ViewHolder(view);
    }

    public TaskItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public void bindData(CardItemData item)
    {
        // A null payload returns early, so the card keeps whatever text it showed before.
        if (item.getData() == null) {
            return;
        }
        // The payload must be a UserLevelsModel or this cast throws ClassCastException.
        userLevels = (UserLevelsModel) item.data;
        viewHolder.nameView.setText(userLevels.getName());
        viewHolder.extView.setText(userLevels.getLimitDes());
        viewHolder.infoView.setText(userLevels.getDes());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_item_card_impl;
    }

    static class ViewHolder {

        TextView nameView;
        TextView extView;
        TextView infoView;

        /**
         * Looks up the text views by ID once, so each bind writes straight to the cached
         * references.
         */
        ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            extView = (TextView) view.findViewById(R.id.tv_ext);
            RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
        }
    }
}
