/*
 * Renders a video search result with its rounded cover, name, actor line and the first video's
 * duration, highlighting the search keyword in the name and in the actor line. Binding keeps only
 * the drama id in dramaId. A tap anywhere on the card opens the play detail screen by that id.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.MovieImageView;

public class SearchVideoCardImpl extends AbsCardItemView implements View.OnClickListener {

    public SearchVideoCardImpl(Context context) {
        super(context);
    }

    public SearchVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewHolder viewHolder;
    /**
     * Only the id is kept from the bean; it stays 0 until a bind supplies one, and the click
     * handler passes it as is.
     */
    protected int dramaId;

    @Override
    protected int getLayoutId() {
        return R.layout.search_video_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        Object object = data.data;
        // With no bean, the views keep the previous bind's content.
        if (object == null) return;
        DramaBean bean = (DramaBean) object;
        if (bean.getCoverImage() != null) {
            BirdImageLoader.loadRoundedImage(viewHolder.thumbView, bean.getCoverImage().getThumbnailPath());
        }
        dramaId = bean.getId();
        viewHolder.infoView.setText("主演 " + bean.getActor());
        viewHolder.nameView.setText(bean.getName());
        viewHolder.thumbView.setDramaBean(bean);
        // The keyword is highlighted after the text is set, since the highlight works on the
        // view's current text.
        BirdFormatUtils.highlightKeyword(viewHolder.nameView, bean.getKeyword());
        BirdFormatUtils.highlightKeyword(viewHolder.infoView, bean.getKeyword());
        //展示时长
        if (bean.getVideos() != null && !bean.getVideos().isEmpty()) {
            viewHolder.timeView.setVisibility(VISIBLE);
            viewHolder.timeView.setText(StringUtils.formatTime(bean.getVideos().get(0).getTime()));
            if (bean.getVideos().get(0).getTime() <= 0) {
                viewHolder.timeView.setVisibility(GONE);
            }
        } else {
            viewHolder.timeView.setVisibility(GONE);
        }
    }

    static class ViewHolder {
        MovieImageView thumbView;
        TextView timeView;
        TextView nameView;
        TextView infoView;

        ViewHolder(View view) {
            thumbView = view.findViewById(R.id.iv_thumb);
            timeView = view.findViewById(R.id.tv_time);
            nameView = view.findViewById(R.id.tv_name);
            infoView = view.findViewById(R.id.tv_info);
        }
    }

    @Override
    public void onClick(View v) {
        PlayDetailActvity.start(getContext(), dramaId);
    }
}
