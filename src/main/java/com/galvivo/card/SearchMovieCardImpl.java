/*
 * Renders one movie search result with its cover, info line, name, actor tags and brief,
 * highlighting the search keyword in the name and in each actor tag. bindData stores the DramaBean
 * in drama, which the click handlers and createTagView then read. A tap on the card or its cover
 * opens the play detail screen, and a long press opens a quick info dialog.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.views.DialogQuickShowMovieInfo;
import com.galvivo.views.MovieImageView;

/**
 * 电影
 */
public class SearchMovieCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

    public SearchMovieCardImpl(Context context) {
        super(context);
    }

    public SearchMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewHolder viewHolder;
    protected DramaBean drama;

    @Override
    protected int getLayoutId() {
        // The base layout id goes through LayoutStyleUtils, which returns the id used for the
        // current style.
        return LayoutStyleUtils.getStyledLayoutId(R.layout.search_movie_card_impl);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        // The cover and the card itself share one handler, so both open the detail screen.
        viewHolder.thumbView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        Object object = data.data;
        // With no bean, the views keep whatever the previous bind put in them.
        if (object == null) return;
        // Must be assigned before the actor tags are built, since createTagView reads drama's
        // keyword.
        drama = (DramaBean) object;
        if (drama.getCoverImage() != null) {
            //设置图片圆角角度
            BirdImageLoader.loadImageWithPlaceholderAndSize(viewHolder.thumbView, drama.getCoverImage().getThumbnailPath(), (int) getResources().getDimension(R.dimen.movie_image_radius), R.drawable.default_cover_bg);
        }
        drama.getId();
        viewHolder.infoView.setText(BirdFormatUtils.buildDramaInfo(drama));
        //视频名称
        viewHolder.nameView.setText(drama.getName());
        //展示演员信息
        viewHolder.actorsLayout.removeAllViews();
        String actors = drama.getActor();
        // An empty or null actor string gets a single placeholder tag, marked as first.
        if (TextUtils.isEmpty(actors)) {
            viewHolder.actorsLayout.addView(createTagView("未知", true));
        } else {
            // Each comma-separated name becomes a tag, and only the first is flagged. For "A,B",
            // tag A gets no left margin and tag B gets 3 units.
            String[] names = actors.split(",");
            int index = 0;
            for (String name : names) {
                viewHolder.actorsLayout.addView(createTagView(name, index == 0));
                index++;
            }
        }
        viewHolder.briefView.setText(drama.getBrief());
        viewHolder.thumbView.setDramaBean(drama);
        BirdFormatUtils.highlightKeyword(viewHolder.nameView, drama.getKeyword());
    }

    static class ViewHolder {
        MovieImageView thumbView;
        TextView nameView;
        TextView infoView;
        LinearLayout actorsLayout;
        TextView briefView;

        ViewHolder(View view) {
            thumbView = view.findViewById(R.id.iv_thumb);
            nameView = view.findViewById(R.id.tv_name);
            infoView = view.findViewById(R.id.tv_info);
            actorsLayout = view.findViewById(R.id.ll_actors);
            briefView = view.findViewById(R.id.tv_brief);
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from starting the detail screen is printed instead of escaping the click
        // handler.
        try {
            PlayDetailActvity.start(getContext(), drama);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        DialogQuickShowMovieInfo.show(v.getContext(), drama);
        // Returning true consumes the long press, so the normal click handling does not follow it.
        return true;
    }

    /**
     * Builds one actor tag. Margins, padding and text size are multiples of the inherited dpUnit.
     * Every tag gets a right margin, and all but the first also get a left margin.
     */
    private TextView createTagView(String name, boolean isFirst) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (!isFirst) {
            params.leftMargin = 3 * dpUnit;
        }
        params.rightMargin = 3 * dpUnit;
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.xml_373a48_round_rect_bg);
        textView.setText(name);
        BirdFormatUtils.highlightKeyword(textView, drama.getKeyword());
        textView.setPadding(7 * dpUnit, 3 * dpUnit, 7 * dpUnit, 3 * dpUnit);
        textView.setTextSize(4.5f * dpUnit);
        return textView;
    }
}
