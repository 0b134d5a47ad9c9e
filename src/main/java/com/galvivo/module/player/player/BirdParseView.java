/*
 * Shows the player's parsing overlay. While a video is being parsed it shows a loading layout.
 * When parsing fails it shows an error layout with a reason, a retry button and a download button.
 * setParseState chooses the layout and remembers the player, which a retry click later notifies. A
 * download click posts a DramaDownloadEvent on EventBus.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.event.DramaDownloadEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 解析界面
 */
public class BirdParseView extends BaseLayout
{

    public BirdParseView(Context context) {
        super(context);
    }

    public BirdParseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BirdParseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewHolder viewHolder;

    private MaxVideoPlayerView videoPlayerView;
    private String errorText;

    @Override
    public int getLayoutId() {

        return R.layout.player_parsing_view;
    }

    @Override
    protected void initView(View view)
    {
            // The holder looks up the child views once, so later state changes do not search the
            // layout again.
            viewHolder = new ViewHolder(view);
            viewHolder.retryText.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Retry does nothing until setParseState has supplied a player.
                    if (videoPlayerView != null)
                    {
                        videoPlayerView.notifyPlayerListener();
                    }

                }
             });
            // 点击下载
          viewHolder.downloadText.setOnClickListener(new OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     EventBus.getDefault().post(new DramaDownloadEvent());



                 }
             }
        );

    }

    /**
     * 设置显示解析状态
     *
     * @param status
     * 0 = 视频解析中  1=出错
     * @param errorText
     * 错误提示
     */
    public void setParseState(MaxVideoPlayerView player, int status, String errorText) {
        this.videoPlayerView = player;
        this.errorText = errorText;

        // 根据状态来显示是否重新解析的提示
        if (!TextUtils.isEmpty(this.errorText)) {
            viewHolder.reasonText.setText(this.errorText);
        }
        // Status 0 shows only the loading layout and status 1 only the error layout; any other
        // value hides both.
        viewHolder.loadingLayout.setVisibility((status == 0) ? VISIBLE : GONE);
        viewHolder.errorLayout.setVisibility((status == 1) ? VISIBLE : GONE);
    }

    static class ViewHolder {

        LinearLayout loadingLayout;
        RelativeLayout errorLayout;
        TextView retryText;
        TextView reasonText;
        TextView downloadText;

        ViewHolder(View parentLayout) {
            loadingLayout = parentLayout.findViewById(R.id.layout_loading);
            reasonText = parentLayout.findViewById(R.id.tv_reason);
            retryText = parentLayout.findViewById(R.id.tv_retry);
            downloadText = parentLayout.findViewById(com.danzhudmx.android.R.id.tv_download);
            errorLayout = parentLayout.findViewById(R.id.layout_error);
        }
    }
}
