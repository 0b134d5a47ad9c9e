/*
 * Shows the episodes of the playing video's source in a two-column grid, highlights the current
 * one and lets the user pick another or flip the order. show() calls loadEpisodes before display.
 * It copies the video list of the source whose name matches the current video's source name.
 * onViewCreated then finds the current episode by path and scrolls to it. selectedIndex is the
 * highlighted position in the list as it is currently ordered, so reversing the list also mirrors
 * the index. A tap moves the highlight and posts a PlayerEpisodeSelectedEvent on the default
 * EventBus.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.bird.R;
import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EpisodeMenuListDialog extends AbsPlayerMenuDialog {

    private RecyclerView recyclerView;
    private TextView orderButton;
    private List<DramaVideosBean> episodes;
    private DramaVideosBean currentVideo;
    private int selectedIndex;

    public EpisodeMenuListDialog() {
    }

    /**
     * Matches by path rather than by object, and falls back to position 0 when no episode matches;
     * currentVideo must already be set.
     */
    private int indexOfCurrent() {
        for(int i = 0; i < episodes.size(); i++) {
            DramaVideosBean thisEp = episodes.get(i);
            if(thisEp.getPath().equals(currentVideo.getPath())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.episode_menu_list_dialog, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system, the dialog has no episodes (show() loads them), so it closes.
        if(episodes == null) {
            dismissAllowingStateLoss();
            return;
        }

        orderButton = view.findViewById(R.id.tv_list_order);
        orderButton.setOnClickListener(v -> {
            if(episodes == null || episodes.isEmpty() || adapter == null) {
                return;
            }

            // Mirrors the index so the highlight stays on the same episode: with 10 items and
            // selectedIndex 2, the new index is 10 - 2 - 1 = 7, where that episode lands after the
            // reverse.
            selectedIndex = adapter.getItemCount() - selectedIndex - 1;
            // Toggles the button state, and that state picks which of the two order labels it
            // shows.
            orderButton.setSelected(!orderButton.isSelected());
            orderButton.setText(orderButton.isSelected() ? R.string.ace_order : R.string.desc_order);
            // Reverses the shared list in place, so the adapter and indexOfCurrent both see the
            // new order.
            Collections.reverse(episodes);
            adapter.notifyDataSetChanged();
            if(recyclerView != null) {
                recyclerView.scrollToPosition(selectedIndex);
            }
        });

        recyclerView = view.findViewById(com.galvivo.adv.R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnClickListener(v -> dismissAllowingStateLoss());

        // bind reads selectedIndex, so it is set here before the first layout pass binds any rows.
        if(recyclerView != null) {
            selectedIndex = indexOfCurrent();
            recyclerView.scrollToPosition(selectedIndex);
        }
    }

    /**
     * Must run before the view is shown: episodes stays null when there is no source data, and the
     * dialog then closes.
     */
    public void loadEpisodes(DramaBean dramaBean, DramaVideosBean input) {
        // Stored before the early return, so the current video is known even when the drama has no
        // source data.
        currentVideo = input;
        ArrayList<VideoSourceData> sourceData = dramaBean.getVideoSourceData();
        if(sourceData == null || sourceData.isEmpty()) {
            return;
        }

        // Copies only the first source whose name equals the video's source name. If none matches,
        // episodes stays empty, the grid shows nothing and the order button does nothing.
        episodes = new ArrayList<>();
        for(int i = 0; i < sourceData.size(); i++) {
            VideoSourceData source= sourceData.get(i);
            if(source.getSourceName().equals(input.getSourceCn())) {
                episodes.addAll(source.getVideoList());
                break;
            }
        }
        // When called after the view exists, this redraws the grid and scrolls back to the current
        // episode; from show() the view does not exist yet.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if(recyclerView != null) {
            selectedIndex = indexOfCurrent();
            recyclerView.scrollToPosition(selectedIndex);
        }
    }

    /**
     * Reads the episodes field on every call; a row is highlighted when its position equals
     * selectedIndex.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter<ItemViewHolder>() {
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bind(episodes.get(position), position);
        }

        @Override
        public int getItemCount() {
            return episodes.size();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder();
        }
    };

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private DramaVideosBean video;
        private int position;

        public ItemViewHolder() {
            super(LayoutInflater.from(getContext()).inflate(R.layout.episode_menu_item_layout, null));
            titleView = itemView.findViewById(com.galvivo.adv.R.id.tv_name);
            TextView vipView = itemView.findViewById(R.id.tv_vip);
            itemView.setOnClickListener(this);
        }

        public void bind(DramaVideosBean data, int position) {
            this.video = data;
            this.titleView.setText(data.getTitleOld());
            this.titleView.setSelected(selectedIndex == position);
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int lastSelected = selectedIndex;
            selectedIndex = position;
            // Refreshes only the old row and the new row, not the whole grid; if they are the
            // same, that row is just rebound.
            adapter.notifyItemChanged(lastSelected);
            adapter.notifyItemChanged(selectedIndex);
            // Posts the tapped episode with a second argument of 3, the same value the source
            // dialog uses.
            EventBus.getDefault().post(new PlayerEpisodeSelectedEvent(video, 3));
        }
    }

    /**
     * loadEpisodes must run before show so that onViewCreated finds the list; without source data
     * the list stays null and the dialog closes itself.
     */
    public static void show(FragmentManager manager, DramaBean dramaBean, DramaVideosBean input) {
        EpisodeMenuListDialog dialog = new EpisodeMenuListDialog();
        dialog.loadEpisodes(dramaBean, input);
        dialog.show(manager, "EpisodeMenuListDialog");
    }
}
