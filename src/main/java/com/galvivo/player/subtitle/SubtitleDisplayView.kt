/*
 * Subtitle text view subclass with a private SubtitleDisplay list and a three-argument
 * constructor; detaching from the window only runs the default behaviour.
 */
package com.galvivo.player.subtitle

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class SubtitleDisplayView : AppCompatTextView {
    private val stack: MutableList<SubtitleDisplay> = ArrayList<SubtitleDisplay>()

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

}
