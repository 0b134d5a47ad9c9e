/*
 * Fills an image view with a diagonal color gradient taken from a remote image. loadColorGradient
 * loads the image as a bitmap and samples five pixels along its top-left to bottom-right diagonal.
 * It builds a GradientDrawable from those colors and loads it into the view through Glide with a
 * cross-fade. The previous gradient serves as the placeholder, so each new gradient fades in over
 * the last one.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.galvivo.net.image.GlideApp;
import com.galvivo.net.image.ImageLoadCallBack;
import com.galvivo.net.image.ImageLoader;

public class ImageColorDrawableView extends AppCompatImageView {

    private Drawable lastDrawable;
    private Drawable gradientDrawable;
    private DrawableImageViewTarget imageTarget;

    public ImageColorDrawableView(Context context) {
        super(context);
        new SparseArray<>();
    }

    public ImageColorDrawableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new SparseArray<>();
    }

    public ImageColorDrawableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new SparseArray<>();
    }

    public void loadColorGradient(String background){
        ImageLoader.getInstance().loadBitmap(getContext(), background, new ImageLoadCallBack(){
            @Override
            public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                super.onBitmapLoaded(bitmap);
                try {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Sample colors along the image diagonal
                    int[] colors = new int[5];
                    // For a 1000 x 500 bitmap the steps are 200 and 100, giving samples at (0,0),
                    // (200,100), (400,200), (600,300) and (800,400). Integer division keeps every
                    // point inside the bitmap. A dimension under 5 px gives a step of 0.
                    for(int i=0; i<colors.length; i++){
                        int p = bitmap.getPixel(width / colors.length * i, height / colors.length * i);
                        colors[i] = p;
                    }
                    // The target is created on the first load and reused for every later load into
                    // this view.
                    if (imageTarget == null){
                        imageTarget = new DrawableImageViewTarget(ImageColorDrawableView.this);
                    }
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    GlideApp.with(getContext()).load(gradientDrawable)
                            .placeholder(lastDrawable)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(imageTarget);
                    // Assigned only after the request starts, so the placeholder above is the
                    // previous gradient, or null on the first load.
                    lastDrawable = gradientDrawable;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
