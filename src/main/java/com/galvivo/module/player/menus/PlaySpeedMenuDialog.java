/*
 * Shows a dialog listing twenty playback speeds from 0.25x to 5x in steps of 0.25, and highlights
 * the one that matches the speed stored in PlayerSettingManager. The adapter reads rows from the
 * shared items field. onViewCreated attaches that adapter first and then fills the list, and a
 * posted refresh redraws it once filled. Tapping a row moves the single selected flag to that row
 * and redraws the list. It then posts the speed on EventBus for the player and saves it in
 * PlayerSettingManager.
 */
package com.galvivo.module.player.menus;

import android.os.Bundle;
import android.view.Gravity;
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
import com.galvivo.event.PlayerSpeedSelectedEvent;
import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlaySpeedMenuDialog extends AbsPlayerMenuDialog {

    /**
     * One density-independent pixel converted to device pixels, used to size the content panel;
     * 270 units gives a panel 270dp wide.
     */
    private int dpUnit = UIUtils.dp2px(GlobalApp.getContext(), 1);


    /**
     * One row of the speed list: label is the shown text, speed the multiplier, and selected
     * decides the highlight. The loop in onViewCreated replaces the constructor's initial selected
     * value by comparing against the saved speed.
     */
    private class InnerItemData {
        public String label;
        public float speed;
        public boolean selected;

        public InnerItemData(String label, float speed) {
            this.label = label;
            this.speed = speed;
            this.selected = speed == selectedSpeed;
        }
    }

    /**
     * Binds each row from items by position, so items must be non-null whenever the RecyclerView
     * asks for the count or binds a row.
     */
    private RecyclerView.Adapter adapter =
            new RecyclerView.Adapter<ItemViewHolder>() {
                @Override
                public void onBindViewHolder(@NonNull PlaySpeedMenuDialog.ItemViewHolder holder, int position) {
                    holder.bind(items.get(position));
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }

                @NonNull
                @Override
                public PlaySpeedMenuDialog.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new PlaySpeedMenuDialog.ItemViewHolder(parent);
                }
            };
    private List<InnerItemData> items;
    private int selectedSpeed;

    /**
     * Holds one inflated row and acts as its click listener, so a tap acts on the item the row was
     * last bound to.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private InnerItemData item;

        private TextView titleView;

        public ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(getContext()).inflate(R.layout.player_speed_menu_item_layout, parent, false));
            titleView = itemView.findViewById(com.galvivo.adv.R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bind(InnerItemData item) {
            this.item = item;
            titleView.setText(item.label);
            // The selected row is drawn at 18sp in red, and every other row at 14sp in white.
            titleView.setTextSize(item.selected?18:14);
            titleView.setTextColor(getResources().getColor(item.selected?com.galvivo.adv.R.color.color_red:com.galvivo.adv.R.color.color_white));
        }

        @Override
        public void onClick(View v) {
            // The old flag is cleared before the new one is set so only one row stays highlighted;
            // the full refresh redraws both the old and the new row.
            clearSelection();
            item.selected = true;
            adapter.notifyDataSetChanged();

            // 把选中的倍速发给播放器
            EventBus.getDefault().post(new PlayerSpeedSelectedEvent(this.item.speed));

            // Persists the choice, so a later dialog and PlayerMoreMenuView.getCurrentSpeed both
            // read this value.
            PlayerSettingManager.getInstance().setPlaySpeed(this.item.speed);
        }
    }

    private RecyclerView recyclerView;

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.player_speed_menu_list_dialog, null, false);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(com.galvivo.adv.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Fixes the content panel at 270dp wide; requestLayout makes the new width take effect.
        contentLayout.getLayoutParams().width = dpUnit * 270;
        contentLayout.requestLayout();


          items = new ArrayList<>();
        // The twenty speeds step by 0.25 from 0.25 to 5, and the loop bound of 20 must match this
        // array's length. Labels use the float's string form, for example 1.5f gives "1.5 倍" and
        // 1f gives "1.0 倍".
        float [] speeds={0.25f,0.5f,0.75f,1f,1.25f,1.5f,1.75f,2f,2.25f,
                2.5f,2.75f,3f,3.25f,3.5f,3.75f,4f,4.25f,4.5f,4.75f,5f};
        for(int i=0;i<20;i++) {
            items.add(new InnerItemData(speeds[i] + " 倍", speeds[i]));
            // This is an exact float comparison, and quarter steps are exactly representable, so a
            // saved value taken from this list matches. A saved speed that is not in the list
            // leaves no row selected.
            items.get(i).selected = PlayerSettingManager.getInstance().getPlaySpeed() == items.get(i).speed;
        }
        // The refresh is posted so it runs on a later pass of the view's message queue, after
        // items has been filled.
        recyclerView.post(()->{
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }



    /**
     * Clears only the first selected flag it finds and then stops, which relies on at most one row
     * being selected at a time.
     */
    private void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                items.get(i).selected = false;
                break;
            }
        }
    }

    /**
     * Each call creates a new dialog instance and shows it under a fixed fragment tag.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        new PlaySpeedMenuDialog().show(fragmentManager, "PlaySpeedMenuDialog");
    }
}
