/*
 * Lists every video source of a drama with its episode count, marks the current video's source,
 * and reports a newly picked source by its index. loadSources is called from show() before display
 * and builds one item per source. Each item's constructor compares its source with the current
 * video's, so currentSource must be stored before the items are built. onViewCreated attaches the
 * adapter and widens the content to 300 dp, or closes at once if no items were loaded. A tap on an
 * unselected row moves the selection and posts a PlayerSourceSelectedEvent with the row position.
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
import com.galvivo.event.PlayerSourceSelectedEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EpisodeSourceMenuListDialog extends AbsPlayerMenuDialog {

    private RecyclerView recyclerView;
    private List<InnerItemData> sourceItems;
    // One dp in pixels
    private int widthUnit;
    private DramaVideosBean currentSource;

    public EpisodeSourceMenuListDialog() {
        widthUnit = UIUtils.dpToPx(GlobalApp.getContext(), 1);
    }

    /**
     * Unselects the first selected item and stops.
     */
    private void clearSelection() {
        for(int i = 0; i < sourceItems.size(); i++) {
            if(sourceItems.get(i).selected) {
                sourceItems.get(i).selected = false;
                break;
            }
        }
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.episode_source_menu_list_dialog, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system, the dialog has no sources (show() loads them), so it closes.
        if(sourceItems == null) {
            dismissAllowingStateLoss();
            return;
        }
        recyclerView = view.findViewById(com.galvivo.adv.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // 300 dp in pixels: with 3 px per dp the width is 900 px. requestLayout applies it.
        contentLayout.getLayoutParams().width = widthUnit * 300;
        contentLayout.requestLayout();
    }

    public void loadSources(DramaBean bean, DramaVideosBean input) {
        // Set first, because each InnerItemData compares its source against it in its constructor.
        currentSource = input;
        // A repeat call clears the old items instead of appending to them; the list is non-null
        // after any call.
        if(sourceItems == null) {
            sourceItems = new ArrayList<>();
        } else {
            sourceItems.clear();
        }

        // Any exception while reading the sources, such as a null source list, is swallowed. The
        // items added before the failure are kept, and the adapter is not notified.
        try {
            ArrayList<VideoSourceData> sourceData = bean.getVideoSourceData();
            for(VideoSourceData data : sourceData) {
                InnerItemData item = new InnerItemData(data);
                sourceItems.add(item);
            }

            if(adapter != null)
                adapter.notifyDataSetChanged();
        } catch(Exception e) {}
    }

    /**
     * Reads sourceItems on every call; a row position is the same as the index in the drama's
     * source list.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter<ItemViewHolder>() {
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bind(sourceItems.get(position), position);
        }

        @Override
        public int getItemCount() {
            return sourceItems.size();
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
        private TextView extView;
        private int position;

        public ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(getContext()).inflate(R.layout.episode_source_menu_item_layout, parent, false));
            nameView = itemView.findViewById(com.galvivo.adv.R.id.tv_name);
            extView = itemView.findViewById(R.id.tv_ext);
            itemView.setOnClickListener(this);
        }

        public void bind(InnerItemData item, int position) {
            this.item = item;
            this.position = position;
            this.nameView.setText(item.name);
            // A selected row gets an 18 sp red name and a selected count label; other rows get 14
            // sp white.
            nameView.setTextSize(item.selected ? 18 : 14);
            nameView.setTextColor(getResources().getColor(item.selected ? com.galvivo.adv.R.color.color_red : com.galvivo.adv.R.color.color_white));
            extView.setSelected(item.selected);
            // Formats the episode count into the total_episode_ string resource.
            extView.setText(getString(R.string.total_episode_, item.episodeCount));
        }

        @Override
        public void onClick(View v) {
            // Tapping the current source does nothing, so no event is sent for it.
            if(item.selected) return;

            clearSelection();
            item.selected = true;
            adapter.notifyDataSetChanged();
            // Sends the row position, which is the source's index in the drama's list, because the
            // items are built in that order.
            EventBus.getDefault().post(new PlayerSourceSelectedEvent(position, 3));
        }
    }

    private class InnerItemData {
        public String name;
        public int episodeCount;
        public boolean selected;
        public VideoSourceData source;

        /**
         * Selection is decided once, here, by comparing getSource() values; with no current video,
         * nothing is selected.
         */
        public InnerItemData(VideoSourceData data) {
            name = data.getSourceName();
            source = data;
            episodeCount = data.getEpisodeCount();
            if(currentSource != null) {
                selected = this.source.getSource().equals(currentSource.getSource());
            }
        }
    }

    /**
     * loadSources always creates the list, so only a dialog recreated without show() finds it null
     * and closes.
     */
    public static void show(FragmentManager manager, DramaBean bean, DramaVideosBean input) {
        EpisodeSourceMenuListDialog dialog = new EpisodeSourceMenuListDialog();
        dialog.loadSources(bean, input);
        dialog.show(manager, "EpisodeSourceMenuListDialog");
    }
}
