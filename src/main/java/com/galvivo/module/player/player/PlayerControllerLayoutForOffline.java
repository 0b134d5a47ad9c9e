/*
 * Controller variant for offline play: it returns layout_controller_for_offline_play as its layout
 * and hides the loading indicator once the base setup is done. Its constructors pass straight
 * through to BasePlayerControllerLayout.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.bird.R;

public class PlayerControllerLayoutForOffline extends BasePlayerControllerLayout {


    public PlayerControllerLayoutForOffline(Context context) {
        super(context);
    }

    @Override
    protected void initView(View rootView) {
        // Runs after super.initView so that it overrides whatever loading state the base setup
        // leaves.
        super.initView(rootView);
        this.setLoadingVisibility(false);
    }

    public PlayerControllerLayoutForOffline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerLayoutForOffline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_for_offline_play;
    }
}
