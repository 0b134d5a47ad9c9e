/*
 * Returns the activity that GlobalApp reports as current, which may be null.
 */
package com.galvivo.player

import android.app.Activity

import com.galvivo.utils.GlobalApp

object PlayerContextProvider {

    fun getTopActivity(): Activity? {
        return GlobalApp.getCurrentActivity()
    }
}
