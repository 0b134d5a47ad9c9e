/*
 * Shows a plain text heading as a list card: initView caches the title view in a holder, and
 * bindData casts the item's payload to a String and writes it there.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;

public class TaskCenterTitleItemCardImpl extends AbsCardItemView
{
    private ViewHolder viewHolder;

    public TaskCenterTitleItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view)
    {
        viewHolder = new ViewHolder(view);
    }

    @Override public void bindData(CardItemData item)
    {
        // The payload must be a String or this cast throws ClassCastException; a null payload
        // passes the cast and leaves the title empty.
        String title = (String) item.getData();
        viewHolder.titleView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_title_item_card_impl;
    }


    static class ViewHolder {

        TextView titleView;

        ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
