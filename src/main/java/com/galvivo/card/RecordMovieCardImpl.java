/*
 * Watch-history card for a saved VideoRecord, with an edit-mode checkbox. bindData stores the
 * CardItemData and the record and sets the checkbox from the item's selected and edit-mode flags.
 * It builds an info line from the last update time and saved position, adding season and episode
 * for type 2. In edit mode a tap flips the item's selection; otherwise it opens the detail screen,
 * preferring a DramaBean parsed from the record's saved JSON over the drama id. A long click posts
 * EditEvent(0) on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.VideoRecord;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class RecordMovieCardImpl extends AbsCardItemView
        implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    static class ViewHolder {
        SwitchImageView switchCheck;
        MovieImageView thumb;
        TextView name;
        TextView info;

        ViewHolder(View view) {
            this.switchCheck = (SwitchImageView) view.findViewById(R.id.switch_check);
            this.thumb = (MovieImageView) view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            this.name = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            this.info = (TextView) view.findViewById(R.id.tv_info);
        }
    }

    private ViewHolder holder;
    /**
     * Set together with item in bindData; both are null before the first bind.
     */
    private VideoRecord videoRecord;
    private CardItemData item;

    public RecordMovieCardImpl(Context context) {
        super(context);
    }

    public RecordMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordMovieCardImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_movie_card;
    }

    @Override
    protected void initView(View rootView) {
        this.holder = new ViewHolder(rootView);
        holder.switchCheck = (SwitchImageView) rootView.findViewById(R.id.switch_check);
        holder.switchCheck.setOnSwitcherListener(this);
        // Listeners are set on the card itself, so the whole card area takes taps and long
        // presses.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData cardItemData) {
        item = cardItemData;
        // Selection and edit mode live on the CardItemData, not on the view, so a reused card
        // shows the state of the item now bound.
        holder.switchCheck.setSwitchStatus(item.isSelected());
        holder.switchCheck.setVisibility(item.isEditMode() ? View.VISIBLE : View.GONE);

        videoRecord = (VideoRecord) item.data;
        BirdImageLoader.loadRoundedImage(holder.thumb, videoRecord.getVideoCover());

        // The line is the relative update time, two spaces and the last-watched label; the
        // position or episode text is appended below.
        String info = RelativeDateFormat.format(videoRecord.getUpdateTime())
                + "  " + "上次看到  ";

        // Example: session 1 and part 3 give season 1 and episode 3 followed by the formatted
        // position; %s prints a null session or part as "null".
        if (videoRecord.getVideoType() == 2) {//连续剧
            info = info + String.format("第%s季  第%s集  %s",
                    videoRecord.getVideoSession(), videoRecord.getVideoPart(),
                    StringUtils.formatDuration((long) videoRecord.getCurrTime()));
        } else {
            info = info + StringUtils.formatDuration((long) videoRecord.getCurrTime());
        }

        holder.info.setText(info);
        holder.name.setText(videoRecord.getVideoName());
        holder.thumb.setDramaBean(null);
    }

    @Override
    public void onClick(View v) {
        if (item == null) {
            return;
        }
        if (item.isEditMode()) {
            // Flips the flag and then pushes it to the checkbox, so the data and the view stay in
            // step.
            item.setSelected(item.isSelected() ? false : true);
            holder.switchCheck.setSwitchStatus(item.isSelected());
        } else {
            if (videoRecord != null) {
                // Parsing the saved JSON lets the detail screen start from the full drama; if it
                // yields null, the drama id path is used instead.
                DramaBean drama = GsonHelper.getInstance()
                        .fromJson(videoRecord.getVideoJson(), DramaBean.class);
                if (drama != null) {
                    PlayDetailActvity.start(getContext(), drama);
                } else {
                    PlayDetailActvity.start(getContext(), videoRecord.getVideoDramaId());
                }
            } else {
                // Reads the id straight from item.data, which bindData cast to VideoRecord.
                PlayDetailActvity.start(getContext(), ((VideoRecord) item.data).getVideoDramaId());
            }
        }
    }

    @Override
    public void onSwitch(boolean isChecked) {
        if (item == null) {
            return;
        }
        // Keeps the item's selection in step with the checkbox when the user flips it directly.
        item.setSelected(isChecked);
    }

    @Override
    public boolean onLongClick(View v) {
        EditEvent editEvent = new EditEvent(0);
        EventBus.getDefault().post(editEvent);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
