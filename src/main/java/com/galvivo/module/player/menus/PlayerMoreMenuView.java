/*
 * Supplies the player's more-menu with the current aspect ratio, speed and mirror mode read from
 * PlayerSettingManager. When an item is clicked, it writes the choice back there. Item type 0
 * stores an aspect ratio, 3 a speed and 4 a mirror mode; any other type is handled only by the
 * parent class.
 */
package com.galvivo.module.player.menus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.player.views.PlayerMenuImpl;

/**
 * 播放器的更多菜单界面
 */
public class PlayerMoreMenuView extends PlayerMenuImpl {

    public PlayerMoreMenuView(Context context) {
        super(context);
    }

    public PlayerMoreMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerMoreMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getCurrentAspectRatio() {
        return PlayerSettingManager.getInstance().getAspectRatio();
    }

    @Override
    protected float getCurrentSpeed() {
        return PlayerSettingManager.getInstance().getPlaySpeed();
    }

    @Override
    protected int getCurrentMirrorMode() {
        return PlayerSettingManager.getInstance().getMirrorMode();
    }

    @Override
    protected void dispatchItemClick(View view, int itemType, Object itemValue) {
        // The parent handles the click first, and the setting is saved afterwards. itemValue must
        // box an Integer for types 0 and 4 and a Float for type 3, or the cast throws
        // ClassCastException.
        super.dispatchItemClick(view, itemType, itemValue);

        if (itemType == 0) {
            // 画面的缩放
            int aspectRatio = (int) itemValue;
            PlayerSettingManager.getInstance().setAspectRatio(aspectRatio, true);
        }

        if (itemType == 3) {
            // 设置到最新的播放速度
            float selectedSpeed = (float) itemValue;
            PlayerSettingManager.getInstance().setPlaySpeed(selectedSpeed);
        }

        if (itemType == 4) {
            // 设置镜像翻转模式
            int selectedMirrorMode = (int) itemValue;
            PlayerSettingManager.getInstance().setMirrorMode(selectedMirrorMode, true);
        }
    }
}
