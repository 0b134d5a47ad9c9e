/*
 * Shows a bottom dialog listing the playback sources for the episode that holds the given video.
 * The constructor sizes the window to full screen width and one third of screen height.
 * populateSources groups the drama's videos by episode, finds the episode list containing the
 * given video, and passes one item per video in that list to the base selector through setItems.
 * The title and both layouts come from the overridden base-class hooks.
 */
package com.galvivo.views;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DialogSourceSelector extends DialogSelector {
    private DramaVideosBean selectedVideo;

    public DialogSourceSelector(@NonNull Context context) {
        super(context, com.galvivo.adv.R.style.BottomStyle);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight() / 3;
        lp.x = 0; // 新位置X坐标
        // y is set equal to the window height. On a 2400 px tall screen the height is 800, so y is
        // also 800.
        lp.y = lp.height; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
    }

    public void populateSources(DramaBean dramaBean, DramaVideosBean selectVideo) {
        this.selectedVideo = selectVideo;
        List<ItemData> dataList = new ArrayList<>();
        // The result has two levels of sorted keys with the videos at the leaves, so iteration
        // follows key order.
        TreeMap<String, TreeMap<String, List<DramaVideosBean>>> groups = BirdFormatUtils.groupByEpisode(dramaBean.getVideos(), false);
        for (String groupKey : groups.keySet()) {
            for (String episodeKey : groups.get(groupKey).keySet()) {
                // The match depends on DramaVideosBean.equals. break leaves only the inner loop,
                // so the outer loop keeps scanning later groups, and dataList is shared across all
                // of them.
                if (groups.get(groupKey).get(episodeKey).contains(selectedVideo)) {
                    for (int i = 0; i < groups.get(groupKey).get(episodeKey).size(); i++) {
                        String title = groups.get(groupKey).get(episodeKey).get(i).getSourceCn();
                        ItemData itemData = new ItemData(title, groups.get(groupKey).get(episodeKey).get(i));
                        // An item is marked by source name, not by the passed video. It is
                        // selected when its getSourceCn equals the source stored in
                        // PlayerSettingManager, so several items can be marked, or none.
                        if (title.equals(PlayerSettingManager.getInstance().getSourceCn())) {
                            itemData.selected = true;
                        } else {
                            itemData.selected = false;
                        }
                        dataList.add(itemData);
                    }
                    setItems(dataList);
                    break;
                }
            }
        }
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("请选择播放源");
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.player_source_selector_dialog;
    }

    @Override
    protected int getItemLayout() {
        return com.galvivo.bird.R.layout.dialog_player_source_selector_item;
    }
}
