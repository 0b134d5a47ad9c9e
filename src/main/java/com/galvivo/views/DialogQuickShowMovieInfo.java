/*
 * Dialog showing a movie's cover, name, rating, cast and intro. `show` vibrates briefly, then
 * builds and binds the dialog only for an `Activity` context and a non-null movie. Tapping the
 * info block toggles between a short intro (2 lines, director hidden) and a long one (10 lines,
 * director shown). A tap on the root view or the wrapper closes the dialog and opens the movie's
 * detail page.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.RectRelativeLayout;

/**
 * 电影快捷
 */

public class DialogQuickShowMovieInfo extends Dialog implements View.OnClickListener {
    private ViewHolder holder;

    /**
     * Root of the inflated layout; it also takes clicks, so a tap outside the inner blocks closes
     * the dialog.
     */
    private View contentView;

    public DramaBean movie;
    /**
     * Set from the bound movie and passed to the detail page on close; -1 until `bindMovie` runs.
     */
    protected int movieId = -1;

    public DialogQuickShowMovieInfo(Context context) {
        super(context);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_quick_show_movie_info, null);
        setContentView(contentView);
        contentView.setOnClickListener(this);

        holder = new ViewHolder(contentView);
        holder.infoLayout.setOnClickListener(this);
        holder.wrapperLayout.setOnClickListener(this);
    }


    /**
     * Fills every field from the movie and resets the collapsed state; `getCoverImage` may be
     * null, and then no image is requested.
     */
    public void bindMovie(DramaBean movieBean) {
        this.movie = movieBean;
        holder.nameText.setText(movie.getName());
        if (movie.getCoverImage() != null) {
            BirdImageLoader.loadImageWithPlaceholder(holder.thumb, movie.getCoverImage().getThumbnailPath(), R.color.color_black_translucence);
        }
        holder.nameText.setText(movie.getName());
        movieId = movie.getId();
        holder.actorText.setText("演员：" + movie.getActor());
        holder.directorText.setText("导演：" + movie.getDirector());
        holder.infoText.setText(BirdFormatUtils.buildDramaInfo(movie));
        holder.movieNameText.setText(movie.getName());
        // Writes the stars into both the rating bar and its text in one call.
        BirdFormatUtils.setRating(holder.ratingBar, holder.ratingText, movie.getStars());
        holder.detailText.setText(Html.fromHtml(movie.getIntro()));
        holder.detailText.setMaxLines(2);
        // The intro view's selected state acts as the expanded flag read by `onClick`, so it
        // starts false to match the 2-line, director-hidden view.
        holder.detailText.setSelected(false);

        holder.directorText.setVisibility(View.GONE);
        holder.coverLayout.setScoreText("");
        holder.coverLayout.setNewTagTextEnable(false);
    }


    @Override
    public void onClick(View v) {
        // The selected state of the intro text decides the direction of the toggle: selected means
        // expanded, so the tap collapses it.
        if (v.getId() == R.id.layout_info) {
            if (holder.detailText.isSelected()) {
                holder.detailText.setMaxLines(2);
                holder.detailText.setSelected(false);
                holder.directorText.setVisibility(View.GONE);
            } else {
                holder.detailText.setMaxLines(10);
                holder.detailText.setSelected(true);
                holder.directorText.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other registered view closes the dialog first, then opens the detail page for
            // `movieId`.
            dismiss();
            PlayDetailActvity.start(getContext(), movieId);
        }
    }


    public static void show(Context context, DramaBean movie) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // On Android O and later the timings alternate off/on, so this gives two 100 ms pulses
            // with no gap; -1 means the pattern is not repeated.
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 100, 0, 100}, -1));
        }

        // The dialog is built only when the context is an `Activity` and the movie is not null;
        // the vibration above runs before this check.
        if (context instanceof Activity && movie != null) {
            DialogQuickShowMovieInfo dialog = new DialogQuickShowMovieInfo(context);
            dialog.bindMovie(movie);
            dialog.show();
        }
    }


    static class ViewHolder {
        TextView nameText;
        ImageView thumb;
        MovieImageView coverLayout;
        TextView infoText;
        TextView actorText;
        TextView directorText;
        TextView detailText;
        TextView movieNameText;
        TextView ratingText;
        RectRelativeLayout wrapperLayout;
        RatingBar ratingBar;
        LinearLayout infoLayout;

        ViewHolder(View contentView) {
            thumb = contentView.findViewById(R.id.iv_thumb);
            nameText = contentView.findViewById(R.id.tv_name);
            movieNameText = contentView.findViewById(R.id.tv_movie_name);
            infoText = contentView.findViewById(R.id.tv_info);
            actorText = contentView.findViewById(R.id.tv_actor);
            detailText = contentView.findViewById(R.id.tv_detail);
            coverLayout = contentView.findViewById(R.id.layout_thumb);
            wrapperLayout = contentView.findViewById(R.id.layout_wrapper);
            ratingBar = contentView.findViewById(R.id.rating_movie);
            ratingText = contentView.findViewById(R.id.tv_movie_rating);
            infoLayout = contentView.findViewById(R.id.layout_info);
            directorText = contentView.findViewById(R.id.tv_director);
        }
    }

}
