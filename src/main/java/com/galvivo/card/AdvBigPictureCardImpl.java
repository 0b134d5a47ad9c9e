package com.galvivo.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.AdModel;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.system.CommonUtils;

import java.util.List;

/**
 * Ad banner card. It picks its ad from the global config list rather than from bound data, so
 * bindData does nothing.
 */
public class AdvBigPictureCardImpl extends AbsCardItemView implements View.OnClickListener {


    static class ViewHolder{
        ImageView picture;

        ViewHolder(View v){
            picture = (ImageView) v.findViewById(R.id.iv_pic);
        }
    }


    private ViewHolder holder;
    /**
     * Overwritten from XML attributes when the card is inflated from a layout.
     */
    private int adType = 1;

    private List<AdModel> ads;
    /**
     * The ad whose picture initView loaded. initView runs inside super(), before the field
     * initializers, so adType is reset to 1 afterwards and cannot pick the ad again at click time.
     */
    private AdModel shownAd;

    public AdvBigPictureCardImpl(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // A click opens the ad whose picture is shown, falling back to the first ad in the list
        // when none matched.
        if (ads == null || ads.isEmpty()) return;
        CommonUtils.openUrl(getContext(),(shownAd != null ? shownAd : ads.get(0)).getClickUrl());
    }

    @Override
    protected void initAttrs(AttributeSet as) {
        super.initAttrs(as);
        if(as == null)return;

        TypedArray ta = getContext().obtainStyledAttributes(as, R.styleable.AdvBigPictureCardImpl);
        // With no attribute set, the type becomes 0, not the field default of 1.
        adType = ta.getInt(0, 0);
    }

    public AdvBigPictureCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvBigPictureCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View v) {
        holder = new ViewHolder(this);
        setOnClickListener(this);
        // Any failure while reading the config or loading the image hides the card rather than
        // letting the exception escape.
        try {
            ads = GlobalConfig.getInstance().getList("config.ad.list", AdModel.class,null);
            if (ads == null || ads.isEmpty()) {
                setVisibility(GONE);
                return;
            }
            // show the first ad whose position matches this card's type
            for (int i = 0; i < ads.size(); i++) {
                // If no ad's position matches, the card stays visible with no picture loaded.
                if (ads.get(i).getPosition() == adType) {
                    shownAd = ads.get(i);
                    BirdImageLoader.loadRoundedImage(holder.picture,ads.get(i).getPicUrl());
                    break;
                }
            }
        }catch (Exception e){
            setVisibility(GONE);
        }
    }

    @Override
    public void bindData(CardItemData data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.adv_big_picture_impl;
    }
}
