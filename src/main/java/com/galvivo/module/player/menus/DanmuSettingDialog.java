/*
 * Lets the user set danmu area, speed, opacity and font size, and writes each change straight into
 * DanmuConfig. createView inflates the layout, tints the three seek bars and finds the font-size
 * row. onViewCreated then loads the current values from DanmuConfig's static fields and wires the
 * listeners, so it relies on createView having run. The font-size choices are the children of one
 * container, each tagged with its size, and selectedView tracks the one that is highlighted.
 * Values are written as they change, not gathered and saved at the end.
 */
package com.galvivo.module.player.menus;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.galvivo.bird.R;
import com.galvivo.plugin.danmu.DanmuConfig;

public class DanmuSettingDialog extends AbsPlayerMenuDialog {

    private SeekBar areaSeekBar;
    private SeekBar speedSeekBar;
    private SeekBar alphaSeekBar;
    private ViewGroup fontSizeContainer;
    private TextView selectedView;

    public DanmuSettingDialog() {
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.danmu_setting_dialog, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        areaSeekBar = view.findViewById(R.id.seekbar_area);
        // SRC_IN keeps each drawable's shape but paints it in the given color. The same tint goes
        // on the track and the thumb of all three bars.
        areaSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN);
        areaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.thumb_color), PorterDuff.Mode.SRC_IN);
        speedSeekBar = view.findViewById(R.id.seekbar_speed);
        speedSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN);
        speedSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.thumb_color), PorterDuff.Mode.SRC_IN);
        alphaSeekBar = view.findViewById(R.id.seekbar_alpha);
        alphaSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN);
        alphaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.thumb_color), PorterDuff.Mode.SRC_IN);
        fontSizeContainer = view.findViewById(R.id.ll_font_size_list);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs only fontSizeContainer, which createView has already found.
        setupFontSizeButtons();

        int area = DanmuConfig.area;
        // Each bar runs from 0 to 10 and starts at the stored value; setProgress clamps a stored
        // value above 10 to 10.
        areaSeekBar.setMax(10);
        areaSeekBar.setProgress(area);
        int speed = DanmuConfig.speed;
        speedSeekBar.setMax(10);
        speedSeekBar.setProgress(speed);
        int alpha = DanmuConfig.alpha;
        alphaSeekBar.setMax(10);
        alphaSeekBar.setProgress(alpha);

        // The listeners are attached after the initial setProgress calls, so loading the stored
        // values does not write them back. From here on, every change is written at once, whether
        // it comes from a touch or from code, because fromUser is ignored.
        areaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DanmuConfig.setArea(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DanmuConfig.setSpeed(progress, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DanmuConfig.setAlpha(progress, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Lays out the content again; unlike the list dialogs, no width is forced here.
        contentLayout.requestLayout();
    }

    private void setupFontSizeButtons() {
        int fontSize = DanmuConfig.fontSize;
        // Every child must be a TextView, because both the highlight and the click handler cast
        // it; for example, child 3 maps to 14 + 3 * 2 = 20.
        for(int i = 0; i < fontSizeContainer.getChildCount(); i++) {
            View cv = fontSizeContainer.getChildAt(i);
            // Children stand for font sizes 14, 16, 18, ...
            int thisFontSize = 14 + i * 2;
            // If the stored size matches no child, nothing is highlighted here.
            if(fontSize == thisFontSize) {
                selectedView = (TextView) cv;
                selectedView.setTextColor(cv.getContext().getColor(R.color.thumb_color));
            }
            // The size is stored on the view itself, so the click handler reads it back from the
            // tapped view.
            cv.setTag(R.id.obj_data, thisFontSize);
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the highlighted size again does nothing, so DanmuConfig is not
                    // written twice.
                    if(selectedView == v) {
                        return;
                    }
                    // Reset the old choice to white, then highlight and record the tapped one
                    // before saving its size.
                    if(selectedView != null) {
                        selectedView.setTextColor(Color.WHITE);
                    }
                    TextView tv = (TextView) v;
                    tv.setTextColor(cv.getContext().getColor(R.color.thumb_color));
                    selectedView = tv;

                    int fontSize = (int) v.getTag(R.id.obj_data);
                    DanmuConfig.setFontSize(fontSize);
                }
            });
        }
    }

    /**
     * Needs no setup, because every value is read from DanmuConfig when the view is created.
     */
    public static void show(FragmentManager manager) {
        DanmuSettingDialog dialog = new DanmuSettingDialog();
        dialog.show(manager, "AutoCloseMenuListDialog");
    }
}
