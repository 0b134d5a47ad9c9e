/*
 * Bottom dialog where the user rates a movie with a star bar and submits the score. `bind` loads
 * any score saved earlier under a per-movie key and shows it. Moving the bar stores the score and
 * marks the submit button selected. Submitting sends the score, flagged as a first rating or an
 * update, and on success stores the new average on the movie. It then saves the user's score
 * locally, notifies the callback and closes.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RatingBar;

/**
 * 观看评分
 */

public class DialogScoreRating extends Dialog implements View.OnClickListener, RatingBar.OnRatingChangeListener {
    /**
     * Followed by the movie id to form the cache key for the user's own score, e.g. movie 42 uses
     * "rating_score_record_key_42".
     */
    public static String ratingKeyPrefix = "rating_score_record_key_";
    private View contentView;
    private DramaBean movie;
    /**
     * Last value from the rating bar; `onClick` sends this, not the value loaded by `bind`.
     */
    private float score;

    public ViewHolder holder;
    private CommomListener.Callback callback;

    public DialogScoreRating(@NonNull Context context) {
        this(context, R.style.BottomStyle);
    }

    public DialogScoreRating(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }


    protected void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_score_rating, null);
        setContentView(contentView);
        // -1 is `MATCH_PARENT` for both width and height, so the window fills the screen.
        getWindow().setLayout(-1, -1);

        holder = new ViewHolder(contentView);
        holder.ratingBar.setOnRatingChangeListener(this);
        holder.closeButton.setOnClickListener(this);
        holder.submitButton.setOnClickListener(this);
    }

    private String[] ratingLabels = {"极差", "较差", "一般", "很棒", "完美"};

    /**
     * Returns the first label whose upper bound (1 to 5) is at least the rating. Example: 2.5 is
     * above 1 and 2 but not above 3, so it gets the third label. Any value above 5 gets "-".
     */
    private String getRatingLabel(float rating) {
        for (int i = 0; i < ratingLabels.length; i++) {
            if (rating <= (i + 1)) {
                return ratingLabels[i];
            }
        }
        return "-";
    }

    /**
     * Returns -1 when nothing is stored, which `bind` uses to tell "never rated" from a real score
     * of 0 or more.
     */
    private float getLocalRating() {
        String rating = KeyValueCacheService.getValue(ratingKeyPrefix + movie.getId());
        if (TextUtils.isEmpty(rating)) {
            return -1;
        }
        return Float.parseFloat(rating);
    }

    public static class ViewHolder {
        ImageView closeButton;
        TextView ratingText;
        RatingBar ratingBar;
        TextView submitButton;

        ViewHolder(View contentView) {
            closeButton = contentView.findViewById(R.id.iv_close);
            ratingText = contentView.findViewById(R.id.tv_rating);
            ratingBar = contentView.findViewById(R.id.rating_bar);
            submitButton = contentView.findViewById(R.id.btn_submit);
        }
    }


    @Override
    public void onRatingChanged(float ratingCount) {
        score = ratingCount;
        // The selected state of the submit button serves as the "user has moved the bar" flag that
        // `onClick` checks.
        holder.submitButton.setSelected(true);
        holder.ratingText.setText(String.format("%.1f分  %s", ratingCount, getRatingLabel(ratingCount)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
        if (v.getId() == R.id.btn_submit) {
            // Submit does nothing but show a hint until the bar has been moved since `bind`, even
            // if an earlier score was preloaded.
            if (!holder.submitButton.isSelected()) {
                CommonToast.show("请滑动评分后再提交！");
                return;
            }
            CommonToast.show("正在提交");
            String localRecord = KeyValueCacheService.getValue(ratingKeyPrefix + movie.getId());
            // Second argument is 0 when no score is saved locally for this movie and 1 when one
            // is, so the server can tell a new rating from an update.
            BirdApiService.getDataApi().rateMovie(movie.getId(), TextUtils.isEmpty(localRecord) ? 0 : 1, score)
                    .compose(RxTransformer.transformer)
                    .subscribe(new OnHttpStateListener<BaseResult<Float>>() {
                        @Override
                        public void onData(BaseResult<Float> result) throws Throwable {
                            if (result.getCode() == 200) {
                                // The returned value replaces the movie's star count, so callers
                                // holding the same `DramaBean` see the new value.
                                movie.setStars(result.getData().floatValue());
                                onRatingSubmitted();
                            } else {
                                CommonToast.show(result.getMsg());
                            }
                        }
                    });
        }
    }

    private void onRatingSubmitted() {
        CommonToast.show("您的评分已提交");
        // The local score is saved only after a 200 result, so a failed request leaves the
        // first-or-update flag unchanged.
        KeyValueCacheService.saveValue(ratingKeyPrefix + movie.getId(), "" + score);
        if (callback != null) {
            // Result code 0 and the updated movie are handed to the callback before the dialog
            // closes.
            callback.onResult(0, movie);
        }
        dismiss();
    }

    public void setCallback(CommomListener.Callback callback) {
        this.callback = callback;
    }

    /**
     * Must run before the dialog is shown, because `getLocalRating` and `onClick` both read
     * `movie`.
     */
    public void bind(DramaBean movie) {
        this.movie = movie;
        float ratingScore = this.getLocalRating();
        // With a saved score, the bar, text and button label show it; without one they stay as
        // laid out.
        if (ratingScore >= 0) {
            holder.ratingBar.setStar(ratingScore);
            holder.ratingText.setText(String.format("%.1f分  %s", ratingScore, getRatingLabel(ratingScore)));
            holder.submitButton.setText("更新评分");
        }
        holder.submitButton.setSelected(false);
    }


    /**
     * Order matters: `bind` sets the movie that the submit path needs, then the callback is set,
     * then the dialog is shown.
     */
    public static void showDialog(Activity activity, DramaBean movie, CommomListener.Callback callback) {
        DialogScoreRating dialog = new DialogScoreRating(activity);
        dialog.bind(movie);
        dialog.setCallback(callback);
        dialog.show();
    }

}
