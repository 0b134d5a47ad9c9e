/*
 * View extensions that detach a view from its parent or toggle its visibility, each returning the
 * same view so calls can be chained.
 */
package com.galvivo.extension

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

fun <T : View> T.removeFromParent(): T {
    parent?.let {
        val viewName = it.javaClass.name
        // Views attached directly to a window have ViewRootImpl as parent
        if (viewName.contains("ViewRootImpl")) {
            // A view attached to a window must be removed through the WindowManager rather than
            // through a ViewGroup.
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.removeView(this)
        } else {
            (it as ViewGroup).removeView(this)
        }
    }
    return this
}

/**
 * INVISIBLE keeps the view's layout space, while setVisibleOrGone below gives it up.
 */
fun <T : View> T.setVisibleOrInvisible(visible: Boolean): T {
    return this.also { visibility = if (visible) View.VISIBLE else View.INVISIBLE }
}

fun <T : View> T.setVisibleOrGone(visible: Boolean): T {
    return this.also { visibility = if (visible) View.VISIBLE else View.GONE }
}
