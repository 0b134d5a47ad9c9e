/*
 * Dialog with a title, a vertical list of text options and a cancel button. `setItems` rebuilds
 * the list from `ItemData`, writes each entry's index into it and styles selected entries larger
 * and red. A tap on a row closes the dialog and passes that row's `ItemData` to the listener.
 * Subclasses can swap the dialog and row layouts through `getLayoutId` and `getItemLayout`.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DialogSelector extends Dialog implements View.OnClickListener {

    private View contentView;
    public ViewHolder holder;
    private OnItemClickListener itemClickListener;

    public DialogSelector(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public DialogSelector(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // `initContent` calls `getLayoutId`, and rows call `getItemLayout`. The first runs from
        // this constructor, so subclass overrides of it must not depend on the subclass's own
        // fields, which are not yet set.
        initContent();
    }


    /**
     * A `String` overload, so a string title goes to the layout's title view rather than to the
     * window title.
     */
    public void setTitle(String title) {
        holder.titleText.setText(title);
    }

    protected void setTitleText(String title) {
        holder.titleText.setText(title);
    }

    protected void initContent() {
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        holder = new ViewHolder(contentView);
        holder.cancelButton.setOnClickListener(this);

        items = new ArrayList<>();
    }

    private List<ItemViewHolder> items;

    /**
     * Clears old rows and views first, so repeated calls replace the list instead of appending to
     * it; the returned list holds the new row holders.
     */
    public List<ItemViewHolder> setItems(List<ItemData> list) {
        items.clear();
        holder.contentLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ItemViewHolder caseViewHolder = new ItemViewHolder();
            caseViewHolder.bind(list.get(i), i);
            items.add(caseViewHolder);
            holder.contentLayout.addView(caseViewHolder.itemView);
        }
        return items;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_cancel) {
            dismiss();
        }
        dismiss();
    }

    protected int getLayoutId() {
        return R.layout.player_selector_dialog;
    }


    public static class ViewHolder {
        TextView titleText;
        LinearLayout contentLayout;
        TextView cancelButton;

        ViewHolder(View contentView) {
            titleText = contentView.findViewById(R.id.tv_title);
            contentLayout = contentView.findViewById(R.id.layout_content);
            cancelButton = contentView.findViewById(R.id.tv_btn_cancel);
        }
    }

    protected int getItemLayout() {
        return R.layout.dialog_player_selector_item;
    }


    public class ItemViewHolder implements View.OnClickListener {
        public View itemView;

        private TextView textView;
        private ItemData data;

        public ItemViewHolder() {
            itemView = LayoutInflater.from(getContext()).inflate(getItemLayout(), null);
            textView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }


        /**
         * Writes the row index into the caller's `ItemData`, so after `setItems` each item's
         * `position` matches its place in the list.
         */
        public void bind(ItemData data, int postion) {
            textView.setText(data.text);
            data.position = postion;
            this.data = data;
            // Selected items use red 18sp text; the rest use black 16sp text.
            if (data.selected) {
                textView.setTextColor(Color.RED);
                textView.setTextSize(18);
            } else {
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(16);
            }
        }

        @Override
        public void onClick(View v) {
            // Closes the dialog before notifying, so the listener runs after the dismiss has been
            // requested.
            dismiss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(data);
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(ItemData data);

    }


    /**
     * `tag` carries any caller value back through `onItemClick`; `position` is filled in by
     * `bind`.
     */
    public static class ItemData {
        public String text;
        public Object tag;
        public boolean selected;
        public int position;

        public ItemData(String text, Object tag) {
            this.text = text;
            this.tag = tag;
        }
    }

}
