/*
 * Shows five fixed auto-close choices in a vertical list and broadcasts the one the user taps.
 * show() builds the dialog and fills the items before it is displayed; onViewCreated fills them
 * itself only if the list is still null, then attaches the adapter. A tap clears the previous
 * selection, marks the tapped item, requests a redraw and posts an AutoCloseSelectedEvent with the
 * item's label on the default EventBus. The selection lives only in the item objects, so
 * rebuilding the items drops it.
 */
package com.galvivo.module.player.menus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.bird.R;
import com.galvivo.event.AutoCloseSelectedEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AutoCloseMenuListDialog extends AbsPlayerMenuDialog {

    private RecyclerView recyclerView;
    private List<InnerItemData> items;
    // One dp in pixels
    private int widthUnit;

    public AutoCloseMenuListDialog() {
        // Computed once at construction from the application context, so it does not need an
        // attached fragment; onViewCreated multiplies it by 270 to set the content width.
        widthUnit = UIUtils.dpToPx(GlobalApp.getContext(), 1);
    }

    /**
     * Unselects the first selected item and stops. Only onClick selects an item, and it always
     * clears first, so at most one item is selected and one hit is enough.
     */
    private void clearSelection() {
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).selected) {
                items.get(i).selected = false;
                break;
            }
        }
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.auto_close_menu_list_dialog, null);
        // The root is inflated without a parent, so its layout params are set here, filling the
        // parent in both directions.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Replaces the list with new, unselected entries, one per label and in the same order, then
     * redraws the list; calling it again drops any selection.
     */
    public void populateItems() {
        items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add("不开启");
        data.add("播完当前");
        data.add("30 分钟");
        data.add("60 分钟");
        data.add("90 分钟");
        Iterator<String> iterator = data.iterator();
        while(iterator.hasNext()) {
            items.add(new InnerItemData(iterator.next()));
        }

        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(com.galvivo.adv.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // show() normally fills the items first; this covers a dialog created another way, such as
        // one recreated by the system, so the adapter never reads a null list.
        if(items == null)
            populateItems();
        recyclerView.setAdapter(adapter);

        // 270 dp in pixels: with 3 px per dp the width is 270 * 3 = 810 px. requestLayout makes
        // the new width take effect.
        contentLayout.getLayoutParams().width = widthUnit * 270;
        contentLayout.requestLayout();
    }

    /**
     * Reads the items field on every call, so a list replaced by populateItems shows after its
     * notifyDataSetChanged.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter<ItemViewHolder>() {
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(parent);
        }
    };

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private InnerItemData item;
        private TextView nameView;

        public ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(getContext()).inflate(R.layout.aoto_close_menu_item_layout, parent, false));
            nameView = itemView.findViewById(com.galvivo.adv.R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bind(InnerItemData item) {
            this.item = item;
            this.nameView.setText(item.label);
            // The selected item is drawn larger and in red (18 sp); every other item is white at
            // 14 sp.
            nameView.setTextSize(item.selected ? 18 : 14);
            nameView.setTextColor(getResources().getColor(item.selected ? com.galvivo.adv.R.color.color_red : com.galvivo.adv.R.color.color_white));
        }

        @Override
        public void onClick(View v) {
            // Order matters: clearing first keeps a single selection, and the refresh is requested
            // before the event goes out.
            clearSelection();
            item.selected = true;
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new AutoCloseSelectedEvent(item.label));
        }
    }

    private class InnerItemData {
        public String label;
        public boolean selected;

        public InnerItemData(String label) {
            this.label = label;
        }
    }

    /**
     * Fills the items before showing, so onViewCreated finds them ready.
     */
    public static void show(FragmentManager manager) {
        AutoCloseMenuListDialog dialog = new AutoCloseMenuListDialog();
        dialog.populateItems();
        dialog.show(manager, "AutoCloseMenuListDialog");
    }
}
