/*
 * Card for a favourited drama. It shows a rounded cover, the name with the keyword highlighted and
 * an info line, and opens the drama's detail screen on a tap. It extends SearchMovieCardImpl and
 * runs that class's initView first, then finds its own views and makes itself the switch, click
 * and long-click listener. bindData stores movie and itemData only when the item carries data.
 * onClick toggles the check while the item is checkable and otherwise starts PlayDetailActvity
 * with movie.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class FavoriteMovieCardImpl extends SearchMovieCardImpl
        implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    static class ViewHolder {
        SwitchImageView switchCheck;
        MovieImageView thumb;
        TextView nameText;
        TextView infoText;

        ViewHolder(View view) {
            switchCheck = (SwitchImageView) view.findViewById(R.id.switch_check);
            thumb = (MovieImageView) view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            nameText = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            infoText = (TextView) view.findViewById(R.id.tv_info);
        }
    }

    private ViewHolder holder;

    /**
     * Stays null until an item with data is bound, and onClick does nothing until then.
     */
    private CardItemData itemData;
    /**
     * Protected so subclasses can read the bound drama; onClick passes it to the detail screen.
     */
    protected DramaBean movie;

    public FavoriteMovieCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View cardView) {
        // The parent's setup runs first; if it set click or long-click listeners on the card, the
        // calls below replace them with this class.
        super.initView(cardView);
        holder = new ViewHolder(cardView);
        holder.switchCheck.setOnSwitcherListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onSwitch(boolean selected) {
        if (itemData != null) {
            itemData.setChecked(selected);
        }
    }

    @Override
    public void onClick(View view) {
        if (itemData == null) {
            return;
        }
        // While the item is checkable, a tap toggles the check and mirrors it on the switch
        // instead of opening the details.
        if (itemData.isCheckable()) {
            itemData.setChecked(!itemData.isChecked());
            holder.switchCheck.setSwitchStatus(itemData.isChecked());
        } else {
            PlayDetailActvity.start(getContext(), movie);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The event is posted and true is returned, so the long press is consumed and no click
        // follows.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    public FavoriteMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_movie_card;
    }

    /**
     * Items without data are skipped entirely, and the card keeps showing the drama it had before.
     */
    @Override
    public void bindData(CardItemData itemData) {
        Object item = itemData.data;
        if (item == null) {
            return;
        }
        this.movie = (DramaBean) item;
        this.itemData = itemData;
        holder.switchCheck.setSwitchStatus(itemData.isChecked());
        holder.switchCheck.setVisibility(itemData.isCheckable() ? View.VISIBLE : View.GONE);
        // The cover load is skipped when the drama has no cover image.
        if (movie.getCoverImage() != null) {
            BirdImageLoader.loadRoundedImage(holder.thumb, movie.getCoverImage().getThumbnailPath());
        }
        movie.getId();
        holder.infoText.setText(BirdFormatUtils.buildDramaInfo(movie));
        holder.nameText.setText(movie.getName());
        holder.thumb.setDramaBean(null);
        // Runs after setText, so the highlight applies to the name that was just set.
        BirdFormatUtils.highlightKeyword(holder.nameText, movie.getKeyword());
    }
}
