/*
 * Shows the user's saved search keywords as tappable tags in a flow layout, with a confirm dialog
 * to clear them and a button that expands or collapses the list. initView triggers loadRecords,
 * which reads all records on a new background thread. The thread posts them through WorkHandler,
 * which was created on the thread that ran initView, so the records are bound back there in the
 * collapsed state. The selected state of the open button holds the expanded flag: toggleExpanded
 * flips it and rebinds the stored records. Tapping a tag posts a SearchEvent carrying its keyword
 * on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.SearchRecord;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.event.SearchEvent;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.FlowLayout;
import com.galvivo.views.widgets.TextDrawableView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchHistoryCardImpl extends AbsCardItemView implements View.OnClickListener, Runnable {

    public SearchHistoryCardImpl(Context context) {
        super(context);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private WorkHandler workHandler;
    private ViewHolder viewHolder;
    /**
     * Most tags shown while collapsed; more than this many records also makes the open button
     * visible.
     */
    private int collapsedCount = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.search_history_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.flowLayout = view.findViewById(R.id.flow_layout);
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.openButton.setOnClickListener(this);
        // The handler must exist before loadRecords starts the thread, because run() sends its
        // message through it.
        workHandler = new WorkHandler(this);
        loadRecords();
    }

    /**
     * Rebuilds every tag from scratch and keeps the list in records for later toggles. The extra
     * field carries the expanded flag. For example, with 20 records collapsed, 12 tags show and
     * the open button is visible. With exactly 12, 12 tags show and the button is hidden, since 12
     * is not more than 12. With 5, all 5 show.
     */
    @Override
    public void bindData(CardItemData data) {
        viewHolder.flowLayout.removeAllViews();
        if (data == null || data.getData() == null) {
            viewHolder.recordLayout.setVisibility(GONE);
            return;
        }
        // Stores the list so toggleExpanded can rebind it without reloading.
        records = (List<SearchRecord>) data.getData();
        if (records.size() == 0) {
            viewHolder.recordLayout.setVisibility(GONE);
        } else {
            viewHolder.recordLayout.setVisibility(VISIBLE);
        }
        //初始展示12个
        int showItemSize = (Boolean) data.extra ? records.size() : collapsedCount;

        // Caps the count for short lists so the loop never reads past the end, even when
        // collapsed.
        if (records.size() < collapsedCount) {
            showItemSize = records.size();
        }
        for (int i = 0; i < showItemSize; i++) {
            HistoryViewHolder holder = new HistoryViewHolder();
            holder.setKeyword(records.get(i).getKeyword());
            viewHolder.flowLayout.addView(holder.itemView);
        }

        viewHolder.openButton.setVisibility(records.size() > collapsedCount ? VISIBLE : GONE);

    }

    /**
     * Only updates the button; the caller must rebind to change which tags appear. The selected
     * state is what toggleExpanded reads back as the expanded flag.
     */
    public void setExpanded(boolean expand) {
        viewHolder.openButton.setSelected(expand);
        viewHolder.openButton.setDrawableLeft(getResources().getDrawable(expand ? R.mipmap.open_arr_up : R.mipmap.open_arr_down));
        viewHolder.openButton.setText(expand ? "点击收起" : "查看更多");
    }

    /**
     * Static, holding the card only weakly, so a queued message does not keep a discarded card
     * alive; messages that arrive after the card is collected are ignored.
     */
    public static class WorkHandler extends Handler {
        WeakReference<AbsCardItemView> viewRef;

        public WorkHandler(AbsCardItemView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef != null && viewRef.get() != null) {
                // -1 is the code run() gives to its "records loaded" message.
                if (msg.what == -1) {
                    CardItemData data = new CardItemData();
                    data.setData(msg.obj);
                    // A fresh load always shows the collapsed view and resets the button to match.
                    data.extra = false;
                    viewRef.get().bindData(data);
                    ((SearchHistoryCardImpl) viewRef.get()).setExpanded(false);
                }
            }
        }
    }

    /**
     * 加载历史记录
     */
    public void loadRecords() {
        new Thread(this).start();
    }

    /**
     * 切换展开/收起
     */
    private void toggleExpanded() {
        // The flip must come first: the next lines read the new selected state as the expanded
        // flag for the rebind.
        setExpanded(!viewHolder.openButton.isSelected());
        CardItemData data = new CardItemData();
        data.setData(records);
        data.extra = viewHolder.openButton.isSelected();
        bindData(data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_delete) {
            SampleDialog dialog = new SampleDialog(getContext());
            dialog.setTitle("清除历史记录提示");
            dialog.setContent("您确定要清除历史记录吗？");
            dialog.setSubmitText("确定");
            dialog.setCancelText("取消");
            dialog.setOnDialogListener(isSubmit -> {
                dialog.dismiss();
                if (!isSubmit) return;
                // Clears storage and then reloads, so the card rebinds from the now-empty result
                // and hides its record area.
                SearchRecordService.clearRecords();
                loadRecords();
                CommonToast.showToast("清空成功！");
            });
            dialog.show();
        } else if (id == R.id.tv_open) {
            toggleExpanded();
        }
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = -1;
        message.obj = SearchRecordService.getAllRecords();
        workHandler.sendMessage(message);
    }

    /**
     * One tag view per keyword; tapping it starts a search for that keyword.
     */
    public class HistoryViewHolder implements View.OnClickListener {

        View itemView;
        TextView nameView;
        String keyword;

        public HistoryViewHolder() {
            // Inflated without a parent; bindData supplies the parent when it adds the view to the
            // flow layout.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_history_card_record_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
            nameView.setText(keyword);
        }

        @Override
        public void onClick(View v) {
            SearchEvent event = new SearchEvent(0);
            event.keyword = keyword;
            EventBus.getDefault().post(event);
        }
    }

    private List<SearchRecord> records;

    public class ViewHolder {
        TextDrawableView deleteButton;
        TextDrawableView openButton;
        FlowLayout flowLayout;
        RelativeLayout recordLayout;

        ViewHolder(View view) {
            TextView titleView = view.findViewById(R.id.tv_title);
            deleteButton = view.findViewById(R.id.tv_delete);
            openButton = view.findViewById(R.id.tv_open);
            flowLayout = view.findViewById(R.id.flow_layout);
            recordLayout = view.findViewById(R.id.layout_search_record);
        }
    }
}
