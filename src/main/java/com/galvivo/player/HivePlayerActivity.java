/*
 * Hosts one video player that plays the URL handed to it in the launching intent. start stores the
 * URL under "playUrl", initView reads it back and passes it to the player found in the layout, and
 * onDestroy tears the player down.
 */
package com.galvivo.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.base.BaseActivity;

public class HivePlayerActivity extends BaseActivity {
    private ViewHolder viewHolder;
    private String playUrl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // findViewById finds the player only once the layout from getLayoutId has been set as the
        // content view.
        viewHolder = new ViewHolder(this);
        viewHolder.videoPlayer.setupController(0);
        playUrl = getIntent().getStringExtra("playUrl");
        viewHolder.videoPlayer.postPlayUrl(playUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewHolder.videoPlayer.destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hive_player_activity;
    }

    static class ViewHolder {
        BaseVideoPlayerView videoPlayer;

        ViewHolder(AppCompatActivity activity) {
            videoPlayer = activity.findViewById(R.id.video_player);
        }
    }

    public static void start(Context context, String playUrl) {
        Intent intent = new Intent(context, HivePlayerActivity.class);
        // The key must match the one initView reads, or the player gets null.
        intent.putExtra("playUrl", playUrl);
        context.startActivity(intent);
    }
}
