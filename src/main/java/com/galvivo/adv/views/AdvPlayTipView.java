/*
 * Shows a play-tip ad as a single image, and a tap on it opens the bound item. initViews wires the
 * click and asks the presenter to load ads. loadData keeps the first data model. Once
 * setVisible(true) has armed the view, each setViewVisible(true) picks a random item from that
 * model and loads its picture.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvPlayFreePresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;

import java.util.List;
import java.util.Random;

public class AdvPlayTipView extends AbsAdvBaseView implements View.OnClickListener {

    public AdvPlayTipView(Context context) {
        super(context);
    }

    private AdvItemModel adItem;
    @Override
    public void bind(int position, AdvItemModel model) {
        // Stored so that a tap can report and forward the item currently shown.
        this.adItem = model;
        AdvImageLoader.load(viewHolder.picView,model.getAdPic());
    }
    private AdvDataModel adData;

    @Override
    public void loadData(List<AdvDataModel> data) {
        if (data.isEmpty())
            return;
        this.adData = data.get(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_play_tip_view;
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvPlayFreePresenter();
    }

    static class ViewHolder{
        ImageView picView;
        ViewHolder(View view){
            picView = (ImageView)view.findViewById(R.id.iv_pic);
        }
    }
    private ViewHolder viewHolder;
    @Override
    protected void initViews() {
        viewHolder = new ViewHolder(this);
        viewHolder.picView.setOnClickListener(this);
        presenter.loadAdv();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_pic){
            super.onClick(view);
            // Nothing has been bound yet, so there is nothing to report or forward.
            if(adItem == null)
                return;
            AdStatisticHelper.getInstance().reportClick(adItem);
            presenter.onAdvClick(adItem);
        }
    }

    public void setViewVisible(boolean bShow) {
        if(shown) {
            // There is no early return when the visibility is unchanged, so every show call picks
            // and binds a new random item.
            setVisibility(bShow? VISIBLE: GONE);
            if(bShow && adData != null){
                // Needs a non-empty item list, because Random.nextInt throws on zero.
                int index = new Random().nextInt(adData.getItems().size());
                this.adItem = adData.getItems().get(index);
                bind(index, adItem);
            }
        }
    }

    /**
     * Changed only by setVisible; while it is false, setViewVisible neither changes visibility nor
     * binds.
     */
    private boolean shown;

    public AdvPlayTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvPlayTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisible(boolean visible) {
        shown = visible;
    }
}
