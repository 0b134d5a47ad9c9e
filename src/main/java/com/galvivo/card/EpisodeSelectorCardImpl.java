/*
 * Shows one episode as a selectable cell and reports each toggle through dispatchAction. The
 * constructor's singleChoice flag picks the background and the selected text colour; in that mode
 * a tap on an already checked cell is ignored, so the choice cannot be cleared by tapping it.
 * bindData stores the item, applies its checked state, shows the video's title and enables the
 * cell only when the item is selectable. onClick then flips the checked flag, repaints and
 * dispatches the item.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdVipControl;

public class EpisodeSelectorCardImpl extends AbsCardItemView
        implements View.OnClickListener {

    /**
     * Finds the title, VIP label, download label and clickable content layout once per inflated
     * layout.
     */
    static class ViewHolder {
        TextView titleText;
        TextView downloadText;
        TextView vipText;
        RelativeLayout contentLayout;

        ViewHolder(View view) {
            titleText = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            vipText = (TextView) view.findViewById(R.id.tv_vip);
            TextView castText = (TextView) view.findViewById(R.id.tv_cast);
            downloadText = (TextView) view.findViewById(com.danzhudmx.android.R.id.tv_download);
            contentLayout = (RelativeLayout) view.findViewById(com.galvivo.adv.R.id.layout_content);
        }
    }

    private ViewHolder holder;

    private CardItemData itemData;
    /**
     * Fixed at construction. It picks the background, the selected text colour, and whether a
     * checked cell can be unchecked by a tap.
     */
    private boolean singleChoice;

    @SuppressWarnings("unused")
    private DramaVideosBean videoBean;

    /**
     * holder is read right after super(context), so this needs inflation and initView to have run
     * already in the base constructor.
     */
    public EpisodeSelectorCardImpl(Context context, boolean singleChoice) {
        super(context);

        this.singleChoice = singleChoice;
        if (singleChoice) {
            holder.contentLayout.setBackgroundResource(R.drawable.xml_episode_item_bg);
        }
    }

    /**
     * Sets the layout's selected state for its background, then picks the text colour: red when
     * selected in single-choice mode, white when selected otherwise, black when not selected.
     */
    private void setViewSelected(boolean selected) {
        holder.contentLayout.setSelected(selected);
        int textColor = singleChoice
                ? (selected ? com.galvivo.adv.R.color.color_red : com.galvivo.adv.R.color.color_black)
                : (selected ? com.galvivo.adv.R.color.color_white : com.galvivo.adv.R.color.color_black);
        holder.titleText.setTextColor(getResources().getColor(textColor));
    }

    public CardItemData getItemData() {
        return itemData;
    }

    /**
     * Returns 0 before any item is bound.
     */
    public int getPosition() {
        return itemData == null ? 0 : itemData.getPosition();
    }

    @Override
    public void onClick(View view) {
        if (itemData == null) {
            return;
        }
        // A second tap on the chosen episode in single-choice mode changes nothing and dispatches
        // no action.
        if (singleChoice && itemData.isChecked()) {
            return;
        }

        // Toggle, repaint, then dispatch, so whatever gets the action already sees the new checked
        // state on the item.
        itemData.setChecked(!itemData.isChecked());
        setViewSelected(itemData.isChecked());
        dispatchAction(1, itemData);
    }

    @Override
    protected void initView(View rootView) {
        // Only the content layout is clickable; bindData enables or disables it for each item.
        holder = new ViewHolder(rootView);
        holder.contentLayout.setOnClickListener(this);
        BirdVipControl.getConsumePoints(2);
        BirdVipControl.getConsumePoints(4);
    }

    public EpisodeSelectorCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeSelectorCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.episode_selector_cardimpl;
    }

    /**
     * Assumes itemData.data is a DramaVideosBean. The download and VIP labels are hidden for every
     * item.
     */
    @Override
    public void bindData(CardItemData itemData) {
        this.itemData = itemData;
        setViewSelected(itemData.isChecked());
        DramaBean dramaBean = (DramaBean) itemData.extra;
        videoBean = (DramaVideosBean) itemData.data;
        holder.titleText.setText(videoBean.getTitleOld());
        // Items that are not selectable disable the layout, so their taps never reach onClick.
        holder.contentLayout.setEnabled(this.itemData.isSelectable());
        holder.downloadText.setVisibility(View.GONE);
        holder.vipText.setVisibility(View.GONE);
    }
}
