/*
 * Styles the base LayoutProgress bar for short videos by setting its background, track, progress
 * and text colours and a height of 4, and overrides drawProgress so the progress itself is never
 * drawn.
 */
package com.galvivo.module.shortvideo

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.galvivo.player.views.LayoutProgress

/**
 * 小视频进度
 */
class ShortPlayerProgress : LayoutProgress {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun setupStyle() {
        super.bgColor = 0x2F000000
        super.trackColor = 0x4FFFFFFF
        super.progressColor = -0x50000001
        super.textColor = -0x40000001
        super.progressHeight = 4
        // The fields are assigned before the base setupStyle runs, so that call sees these values.
        super.setupStyle()
    }

    override fun drawProgress(canvas: Canvas) {
        // 小视频不绘制进度
    }

}
