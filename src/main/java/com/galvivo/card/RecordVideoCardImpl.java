/*
 * Watch-history card for a VideoRecord with an edit-mode checkbox. bindData stores the
 * CardItemData and shows the relative update time, a last-watched label and the saved position,
 * with no season or episode. In edit mode a tap flips the item's selection and the checkbox.
 * Otherwise a tap opens the detail screen by the record's drama id. onClick and onSwitch return
 * early before the first bind, and a long click posts EditEvent(0) on the default EventBus and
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
import com.galvivo.db.VideoRecord;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class RecordVideoCardImpl extends AbsCardItemView implements
        SwitchImageView.OnSwitcherListener, View.OnClickListener , View.OnLongClickListener{

    static class ViewHolder {
        SwitchImageView switchCheck;
        MovieImageView thumb;
        TextView name;
        TextView info;

        ViewHolder(View view) {
            this.switchCheck = (SwitchImageView) view.findViewById(R.id.switch_check);
            this.thumb = (MovieImageView) view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            TextView timeText = (TextView) view.findViewById(R.id.tv_time);
            this.name = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            this.info = (TextView) view.findViewById(R.id.tv_info);
        }
    }

    private RecordVideoCardImpl.ViewHolder holder;
    /**
     * The bound item; selection changes are written to it, and it stays null until bindData.
     */
    private CardItemData item;

    public RecordVideoCardImpl(Context context) {
        super(context);
    }

    public RecordVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVideoCardImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_video_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        this.holder = new ViewHolder(rootView);
        holder.switchCheck.setOnSwitcherListener(this);
        // Listeners are set on the card itself, so the whole card is the tap and long-press
        // target.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData cardItemData) {
        item = cardItemData;
        // State comes from the item rather than the view, so a reused card shows the bound item's
        // selection and edit mode.
        holder.switchCheck.setSwitchStatus(item.isSelected());
        holder.switchCheck.setVisibility(item.isEditMode() ? View.VISIBLE : View.GONE);

        // item.data must be a VideoRecord or this cast throws.
        VideoRecord record = (VideoRecord) item.data;
        BirdImageLoader.loadRoundedImage(holder.thumb, record.getVideoCover());

        String info = RelativeDateFormat.format(record.getUpdateTime())
                + "  " + "上次看到  ";

        // The position is appended for every record type; this card never adds season or episode.
        info = info + StringUtils.formatDuration((long) record.getCurrTime());

        holder.info.setText(info);
        holder.name.setText(record.getVideoName());
        holder.thumb.setDramaBean(null);
    }

    @Override
    public void onClick(View v) {
        if (item == null) {
            return;
        }
        if (item.isEditMode()) {
            // Flips the flag and then updates the checkbox, so the data and the view agree.
            item.setSelected(item.isSelected() ? false : true);
            holder.switchCheck.setSwitchStatus(item.isSelected());
        } else {
            // The id is read from the record on each tap; no JSON is parsed on this path.
            PlayDetailActvity.start(getContext(), ((VideoRecord) item.data).getVideoDramaId());
        }
    }

    @Override
    public void onSwitch(boolean isChecked) {
        if (item == null) {
            return;
        }
        // Keeps the item's selection in step when the user flips the checkbox directly.
        item.setSelected(isChecked);
    }

    @Override
    public boolean onLongClick(View v) {
        EditEvent editEvent = new EditEvent(0);
        EventBus.getDefault().post(editEvent);
        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
    }
}
