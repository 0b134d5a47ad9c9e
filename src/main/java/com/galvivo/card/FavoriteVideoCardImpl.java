/*
 * Shows one favorited drama as a card with its cover, its name, a relative "added" date with the
 * actor line, and the first video's duration, and highlights the drama's keyword in both name and
 * info. bindData stores the CardItemData and the drama id, which the click handlers read later,
 * and sets the selection switch from the item's selected and edit-mode flags. In edit mode,
 * tapping the card or the switch flips the item's selected flag; otherwise a tap opens the play
 * detail screen for the stored id. A long press posts an EditEvent(0) on the default EventBus and
 * consumes the press.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的收藏，一个剧集占用的卡片
 */
public class FavoriteVideoCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Null until the first bindData with non-null data; while it is null, onClick returns early
     * and onSwitch does nothing.
     */
    private CardItemData cardData;//当前数据

    private ViewHolder holder;
    /**
     * 编辑模式时的选择按钮
     */
    private SwitchImageView switchCheck;
    /**
     * Copied from the bound drama, so a click can open its detail screen without reading the data
     * again.
     */
    protected int dramaId;

    public FavoriteVideoCardImpl(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if(cardData == null) return;
        // Edit mode and selection are kept in the CardItemData, not in the view, so they stay with
        // the item when this view is bound to another one.
        if(cardData.isEditMode()){
            //编辑模式
            cardData.setSelected(!cardData.isSelected());
            // The switch is updated by hand here because the tap landed on the card, not on the
            // switch itself.
            switchCheck.setSwitchStatus(cardData.isSelected());
        }else{
            PlayDetailActvity.start(getContext(),dramaId);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the press, so onClick does not also fire for it.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    public FavoriteVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View root) {
        holder = new ViewHolder(root);
        switchCheck = root.findViewById(R.id.switch_check);
        switchCheck.setOnSwitcherListener(this);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public FavoriteVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CardItemData cardItemData) {
        // Returns before cardData is touched, so a bind with empty data keeps the previous item's
        // state and views.
        if(cardItemData.data == null)return;

        this.cardData = cardItemData;

        switchCheck.setSwitchStatus(cardItemData.isSelected());
        switchCheck.setVisibility(cardItemData.isEditMode() ? VISIBLE : GONE);

        DramaBean drama = ((DramaBean)cardItemData.data);

        if(((DramaBean)cardItemData.data).getCoverImage() != null){
            BirdImageLoader.loadRoundedImage(holder.thumb,drama.getCoverImage().getThumbnailPath());
        }

        this.dramaId = drama.getId();
        // Builds text like "<relative date>  主演 <actor>", where java.util.Date reads the
        // favorite-add time as epoch milliseconds.
        holder.info.setText(RelativeDateFormat.format(new Date(drama.getFavoriteAddTime())) + "  主演 " + drama.getActor());
        holder.name.setText(drama.getName());
        holder.thumb.setDramaBean(drama);

        BirdFormatUtils.highlightKeyword(holder.name,
                drama.getKeyword());
        BirdFormatUtils.highlightKeyword(holder.info,
                drama.getKeyword());

        // Only the first video's time is shown, and the label is hidden when the list is null or
        // empty.
        if(drama.getVideos() == null || drama.getVideos().isEmpty()){
            holder.time.setVisibility(GONE);
        }else{
            holder.time.setVisibility(VISIBLE);
            holder.time.setText(StringUtils.formatTime(drama.getVideos().get(0).getTime()));
            // A time of zero or less is still formatted above, but the label is then hidden; for
            // example, time 0 leaves tv_time gone.
            if(drama.getVideos().get(0).getTime() <= 0){
                holder.time.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onSwitch(boolean swithed) {
        if(this.cardData != null){
            // Keeps the data's selected flag equal to the switch after the user toggles the switch
            // directly.
            this.cardData.setSelected(swithed);
        }
    }


    static class ViewHolder {

        MovieImageView thumb;

        TextView time;
        TextView name;
        TextView info;

        ViewHolder(View view) {
            thumb = view.findViewById(com.danzhudmx.android.R.id.iv_thumb);

            time = view.findViewById(R.id.tv_time);

            name = view.findViewById(com.galvivo.adv.R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_video_card_impl;
    }



}
