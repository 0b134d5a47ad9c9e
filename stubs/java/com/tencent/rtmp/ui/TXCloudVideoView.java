// Stand-in for Tencent LiteAV TXCloudVideoView: a plain view where the player would draw.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Nothing is ever drawn here, unlike the real view, which shows the decoded video.
 */
public class TXCloudVideoView extends View {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
