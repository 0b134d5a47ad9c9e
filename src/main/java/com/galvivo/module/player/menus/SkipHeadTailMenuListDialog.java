/*
 * Shows two seek bars for how many seconds to skip at the start and at the end of a video, each
 * ranging from 0 to 600 seconds. The bars open at the values saved in PlayerSettingManager. Every
 * progress change rewrites its label as hh:mm:ss and saves the new value at once, with no confirm
 * step. createContentView tints the bars; onViewCreated then sets the ranges, loads the values and
 * attaches the listeners, in that order.
 */
package com.galvivo.module.player.menus;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.galvivo.bird.R;
import com.galvivo.module.player.settting.PlayerSettingManager;

public class SkipHeadTailMenuListDialog extends AbsPlayerMenuDialog {

    private SeekBar headSeekBar;
    private SeekBar tailSeekBar;

    private TextView headTimeText;

    private TextView tailTimeText;

    /**
     * Upper bound of both bars in seconds, 10 * 60 = 600; SeekBar clamps a saved value above this
     * to 600 when showing it.
     */
    private long  maxDuration=10*60;//10分钟

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.skip_head_skip_menu_list_dialog, null, false);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        headSeekBar = view.findViewById(R.id.seekBarHead);
        // Both the track and the thumb are recolored with SRC_IN, which keeps each drawable's
        // shape and replaces its color.
        headSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN);
        headSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.thumb_color), PorterDuff.Mode.SRC_IN);
        tailSeekBar = view.findViewById(R.id.seekBarTail);
        tailSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN);
        tailSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.thumb_color), PorterDuff.Mode.SRC_IN);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bars are looked up again from the view passed in here before they are configured.
        headSeekBar = view.findViewById(R.id.seekBarHead);
        tailSeekBar = view.findViewById(R.id.seekBarTail);
        headTimeText = view.findViewById(R.id.tv_head);
        tailTimeText = view.findViewById(R.id.tv_tail);

        // The max is set before setProgress so saved values up to 600 are not cut down to the
        // default maximum of 100.
        headSeekBar.setMax((int)maxDuration);
        tailSeekBar.setMax((int)maxDuration);

        // 加载保存的值
        headSeekBar.setProgress(PlayerSettingManager.getInstance().getSkipHead());
        tailSeekBar.setProgress(PlayerSettingManager.getInstance().getSkipTail());

        // Labels are filled from the saved values directly, because the listeners are not attached
        // yet and do not fire for the initial setProgress calls.
        headTimeText.setText("片头时长  "+formatTime(PlayerSettingManager.getInstance().getSkipHead()));
        tailTimeText.setText("片尾时长  "+formatTime(PlayerSettingManager.getInstance().getSkipTail()));
        // Listeners are attached after the initial values so that loading does not write them
        // back. From here on, every change, whether dragged or set in code, saves its value.
        headSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                headTimeText.setText("片头时长  "+formatTime(progress)); // 更新TextView显示当前进度
                PlayerSettingManager.getInstance().setSkipHead(progress);// 进度单位为秒
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 开始拖动 SeekBar

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止拖动 SeekBar
            }
        });
        tailSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tailTimeText.setText("片尾时长  "+formatTime(progress)); // 更新TextView显示当前进度
                PlayerSettingManager.getInstance().setSkipTail(progress);// 进度单位为秒
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 开始拖动 SeekBar
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止拖动 SeekBar
            }
        });
        // 重新布局
        contentLayout.requestLayout();
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each zero-padded to two digits;
     * for example, 605 seconds gives 0, 10 and 5, shown as 00:10:05.
     */
    private String formatTime(long durationInSeconds) {
        // 计算小时、分钟和秒数
        int hours = (int) (durationInSeconds / 3600);
        // Minutes are taken mod 60 because whole hours are already counted: 3725 seconds gives 1
        // hour and 62 % 60 = 2 minutes, shown as 01:02:05.
        int minutes = (int) ((durationInSeconds / 60) % 60);
        int seconds = (int) (durationInSeconds % 60);

        // 格式化输出字符串
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static void showDialog(FragmentManager fragmentManager) {
        new SkipHeadTailMenuListDialog().show(fragmentManager, "AutoCloseMenuListDialog");
    }
}
