/*
 * Shows device storage use as a progress bar and a line of text. It fills them when the view
 * initializes and again on each refreshStorageInfo call. Used space is total minus available, both
 * from FileUtils, and the used fraction of the total drives the bar. Above 95 percent the bar
 * takes a highlight color, the text switches to a warning string, and the text color turns white.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.views.widgets.ProgressView;

public class LayoutStorageInfo extends BaseLayout {
    private ProgressView progressView;
    private TextView infoText;

    public LayoutStorageInfo(Context context) {
        super(context);
    }

    public LayoutStorageInfo(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public LayoutStorageInfo(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void initView(View view) {
        progressView = (ProgressView) findViewById(com.galvivo.bird.R.id.view_inf);
        infoText = (TextView) findViewById(com.galvivo.bird.R.id.text_inf);
        refreshStorageInfo();
    }

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.layout_storage_info;
    }

    public void refreshStorageInfo() {
        try {
            long freeSize = FileUtils.getAvailableSize();
            long total = FileUtils.getTotalSize();
            long used = total - freeSize;
            // With 60 GB total and 2 GB free, used is 58 GB and n is about 0.967, which is over
            // the 0.95 threshold.
            float n = (float) used / total;
            String sinf = String.format(getString(com.galvivo.bird.R.string.layout_mem_inf_space), FileUtils.formatSize(used), FileUtils.formatSize(total));
            if (n > 0.95) {
                progressView.setColor(getColor(com.galvivo.bird.R.color.color_ffFCAA01));
                // Replaces the used/total summary built above with the warning string.
                sinf = getString(com.galvivo.bird.R.string.layout_mem_inf_space_waring);
                infoText.setTextColor(0xffffffff);
            } else {
                infoText.setTextColor(0xff45485b);
            }
            progressView.setPercent(n);
            infoText.setText(sinf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
