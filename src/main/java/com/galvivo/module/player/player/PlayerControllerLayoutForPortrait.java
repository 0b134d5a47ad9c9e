/*
 * Controller variant that differs from BasePlayerControllerLayout only in returning
 * layout_controller_for_port as its layout; its three constructors pass straight through, so it
 * can be built from code or from XML.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.bird.R;

/**
 * 详情页面选集竖屏播放
 */
public class PlayerControllerLayoutForPortrait extends BasePlayerControllerLayout {


    public PlayerControllerLayoutForPortrait(Context context) {
        super(context);
    }

    public PlayerControllerLayoutForPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PlayerControllerLayoutForPortrait(Context context, AttributeSet attrs,
                                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_for_port;
    }
}
