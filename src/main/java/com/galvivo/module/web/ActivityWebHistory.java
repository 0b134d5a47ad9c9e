/*
 * Shows the stored web history list with back and clear controls. initView builds the view holder
 * and wires the listeners. Clear asks for confirmation, then empties the stored history through
 * WebHistoryService and reloads the list. A card event of type 0 builds a WebEvent holding that
 * entry's site URL and closes the screen.
 */
package com.galvivo.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danzhudmx.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseListLayout;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.views.SampleDialog;

public class ActivityWebHistory extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityWebHistory.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_web_history;
    }

    /**
     * Finds the views by id across several generated R classes; historyLayout is the
     * WebHistoryLayout list that reloadHistory refreshes.
     */
    static class ViewHolder {

        LinearLayout backLayout;
        TextView clearButton;
        WebHistoryLayout historyLayout;

        ViewHolder(Activity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            clearButton = activity.findViewById(com.galvivo.adv.R.id.tv_btn_clear);
            TextView titleView = activity.findViewById(com.galvivo.danmu.R.id.tv_title);
            historyLayout = activity.findViewById(com.galvivo.bird.R.id.web_history_layout);
        }
    }

    private ViewHolder viewHolder;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
        if (v.getId() == com.galvivo.adv.R.id.tv_btn_clear) {
            final SampleDialog dialog = new SampleDialog(this);
            dialog.setTitle("提示");
            dialog.setContent("确认清空记录？");
            // The dialog is dismissed for either answer. Clearing and reloading happen only on
            // yes, and the reload comes after clearAll so the list shows the emptied store.
            dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
                @Override
                public void onResult(boolean yes) {
                    if (yes) {
                        WebHistoryService.clearAll();
                        viewHolder.historyLayout.reloadHistory();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.backLayout.setOnClickListener(this);
        viewHolder.clearButton.setOnClickListener(this);
        viewHolder.historyLayout.setOnCardEventListener(new BaseListLayout.OnCardEventListener() {
            @Override
            public void onCardEvent(int type, Object data) {
                // Type 0 is the only handled event; its data is cast to WebHistory, so this type
                // must always carry a WebHistory. Other types are ignored.
                if (type == 0) {
                    WebEvent event = new WebEvent(0);
                    event.url = ((WebHistory) data).getSiteUrl();
                    finish();
                }
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
