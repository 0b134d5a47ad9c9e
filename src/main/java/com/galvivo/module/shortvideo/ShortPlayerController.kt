/*
 * A player controller with its own layout. Its mask view is looked up again on each read of
 * viewMask, and FragmentPagePlayer hangs its play/pause tap on that view.
 */
package com.galvivo.module.shortvideo

import android.content.Context
import android.view.View

import com.galvivo.bird.R
import com.galvivo.player.views.PlayerControllerImpl

class ShortPlayerController(context: Context?) : PlayerControllerImpl(context) {

    val viewMask: View
        get() = findViewById(R.id.view_mask)

    override fun getLayoutId(): Int {
        return R.layout.short_player_controller
    }
}
