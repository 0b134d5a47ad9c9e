/*
 * Shows a drama's star rating and rating count together with the user's own score, and opens the
 * scoring dialog when the rate button is tapped. bindData draws the stars from the drama.
 * refreshRatingText reads any score cached locally under the drama id to label the button and
 * adjust the count. The dialog reports back through onResult with an updated drama, which triggers
 * the same refresh.
 */
package com.galvivo.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DialogScoreRating;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.TextDrawableView;

public class MovieRatingCardImpl extends AbsCardItemView implements View.OnClickListener, CommomListener.Callback {

    private ViewHolder viewHolder;


    public MovieRatingCardImpl(Context context) {
        super(context);
    }

    public MovieRatingCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieRatingCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DramaBean drama;

    @Override
    protected int getLayoutId() {
        return R.layout.movie_rating_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.rateButton.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData cardData) {
        drama = (DramaBean) cardData.data;
        // BirdFormatUtils fills both the rating bar and the numeric rating text from the drama's
        // stars.
        BirdFormatUtils.setRating(viewHolder.ratingBar, viewHolder.ratingView, drama.getStars());
        refreshRatingText();
    }

    /**
     * Returns whether a cached score exists; the key is the dialog's prefix plus the drama id.
     * Example: a cached "4.5" with starsCount 120 puts 4.5 on the button and formats a count of
     * 121, while no cached value leaves the count at 120. A parse or format error is printed and
     * returns false, and any text not yet set keeps its old value.
     */
    private boolean refreshRatingText() {
        try {
            String rating = KeyValueCacheService.getValue(DialogScoreRating.ratingKeyPrefix + drama.getId());
            viewHolder.rateButton.setText(TextUtils.isEmpty(rating) ? "我要去评分" : String.format("我的评分 %.1f分", Float.parseFloat(rating)));
            String ratingCount = StringUtils.formatCount(drama.getStarsCount() + (TextUtils.isEmpty(rating) ? 0 : 1), false);
            viewHolder.countView.setText(String.format("%s人已评", ratingCount));
            return !TextUtils.isEmpty(rating);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rating_btn) {
            // Logged-out users trigger a login request with the device unicode and see a toast,
            // and no dialog opens.
            if(!UserProvider.getInstance().isLogin()){
                UserProvider.getInstance().requestLoginByUncode(UserProvider.getInstance().getUnicodeOrCreate(), false, null);
                CommonToast.showToast("请登录后再试！");
                return;
            }
            // The dialog needs an Activity; with any other context the tap does nothing.
            if (getContext() instanceof Activity) {
                Activity act = (Activity) getContext();
                DialogScoreRating.showDialog(act, drama, this);
                return;
            }
        }
    }

    /**
     * The result is cast to DramaBean, so the dialog must return the updated drama; the code is
     * ignored. Only the button and count text are refreshed, not the stars.
     */
    @Override
    public void onResult(int code, Object result) {
        this.drama = (DramaBean) result;
        refreshRatingText();
    }

    static class ViewHolder {
        TextView countView;
        TextView ratingView;
        TextDrawableView rateButton;
        RatingBar ratingBar;

        ViewHolder(View view) {
            countView = view.findViewById(R.id.rating_count);
            ratingView = view.findViewById(R.id.tv_movie_rating);
            rateButton = view.findViewById(R.id.rating_btn);
            ratingBar = view.findViewById(R.id.rating_movie);
            LinearLayout layout_rating = view.findViewById(R.id.layout_rating);
        }
    }
}
