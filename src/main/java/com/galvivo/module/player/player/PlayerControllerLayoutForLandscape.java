/*
 * Controller variant that differs from BasePlayerControllerLayout only in returning
 * layout_controller_for_land as its layout; its three constructors pass straight through, so it
 * can be built from code or from XML.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.bird.R;

/**
 * 详情页面横屏播放布局
 */
public class PlayerControllerLayoutForLandscape extends BasePlayerControllerLayout{


    public PlayerControllerLayoutForLandscape(Context context) {
        super(context);
    }


    public PlayerControllerLayoutForLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PlayerControllerLayoutForLandscape(Context context, AttributeSet attrs,
                                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_for_land;
    }
}
