/*
 * Makes a touched view draggable within the display and, on release, animates it sideways to the
 * nearer left or right edge, leaving a margin. onTouch passes every event to a GestureDetector,
 * which turns taps and long presses into listener callbacks. The same method moves the view by
 * raw-coordinate deltas clamped to the screen. lastRawX/Y, startX/Y and targetX/Y carry state
 * between DOWN, MOVE and UP, so those events must arrive in that order.
 */
package com.galvivo.views.widgets

import android.animation.ValueAnimator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.system.CommonUtils

class FloatViewHelper : View.OnTouchListener {
    companion object {

        // 动画时间
        private const val animationDuration = 300L
    }

    interface OnViewClickListener {
        fun onViewLongClick(view: View)
        fun onViewClick(view: View)
    }

    /**
     * Set on every onTouch call; reading it before the first touch throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTargetView: View

    // 窗口高
    private var screenHeight = 0

    // 窗口宽
    private var screenWidth = 0

    // 上次触摸的x坐标
    private var lastRawX = 0

    // 上次触摸的y坐标
    private var lastRawY = 0

    // 移动目标位置
    private var targetX = 0F

    // 移动目标y位置
    private var targetY = 0F

    // 当前偏移
    private var startX = 0F

    // 当前偏移
    private var startY = 0F

    // 密度
    private var density = CommonUtils.dp2px(GlobalApp.getContext(), 1)

    // 贴边边距
    private var edgeMargin: Int = 8

    /**
     * Optional; when null, taps and long presses are consumed without any callback.
     */
    var listener: OnViewClickListener? = null

    // 手势总的控制
    private val gestureDetector = GestureDetector(
        GlobalApp.getContext(),
        GestureHandler()
    )

    /**
     * Runs from 0 to 1; each frame's fraction interpolates the translation from startX/startY to
     * targetX/targetY.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = animationDuration // 动画时长（毫秒）
        // 减速插值器
        interpolator = DecelerateInterpolator()
    }

    inner class GestureHandler : GestureDetector.OnGestureListener {
        // 单击
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            dispatchSingleTap()
            return true
        }

        // 长按
        override fun onLongPress(e: MotionEvent) {
            dispatchLongPress()
        }

        // 滚动
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return true
        }

        /**
         * Returning true from onDown lets the detector keep tracking the gesture, so taps and long
         * presses can be recognized later.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onShowPress(e: MotionEvent) {}
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return true
        }
    }

    // 分发长按事件
    private fun dispatchLongPress() {
        listener?.onViewLongClick(mTargetView)
    }

    // 自动吸附到边缘
    private fun snapToEdge() {
        // 是否靠近右边
        val isNearRight = startX > (screenWidth / 2 - mTargetView.width / 2)
        // Example: screen 1080 wide, view 200 wide gives a threshold of 540 - 100 = 440; startX
        // 500 snaps right to 880 minus the margin, while startX 300 snaps left to the margin.
        when {
            isNearRight -> { // 吸附到右边
                targetX = screenWidth - mTargetView.width - (edgeMargin * density).toFloat() // 预留边距
            }

            else -> { // 吸附到左边
                targetX = 0F + (edgeMargin * density)
            }
        }
        // 保持Y坐标不变
        targetY = startY
    }

    /**
     * Always returns true, so this listener consumes the whole gesture stream.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        mTargetView = v
        // The detector sees each event before the drag logic, so a tap also reaches ACTION_UP and
        // starts the snap animation.
        gestureDetector.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Screen size is read again on each DOWN, so the clamps use the current display
                // metrics.
                screenWidth = v.resources.displayMetrics.widthPixels
                screenHeight = v.resources.displayMetrics.heightPixels
                // 获取起始点坐标
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
                mTargetView.translationX
                mTargetView.translationY
            }

            MotionEvent.ACTION_MOVE -> {
                val rawX = event.rawX.toInt()
                val rawY = event.rawY.toInt()
                // Deltas use rawX/rawY, which are screen coordinates and do not shift as the view
                // moves.
                var dx = rawX - lastRawX
                var dy = rawY - lastRawY

                // Updated before clamping, so any movement cut off by a clamp is dropped rather
                // than carried into the next MOVE.
                lastRawX = rawX
                lastRawY = rawY

                // 边界检测
                dx = clampDeltaX(dx)
                dy = clampDeltaY(dy)

                mTargetView.translationX += dx
                mTargetView.translationY += dy
            }

            MotionEvent.ACTION_UP -> {
                // Captures the released position; snapToEdge and the animator both read
                // startX/startY.
                startX = mTargetView.translationX
                startY = mTargetView.translationY

                snapToEdge()
                animateToEdge()
            }
        }
        return true
    }

    // x轴 不能超出范围
    private fun clampDeltaX(dx: Int): Int {
        // 计算左/右边界
        if (mTargetView.translationX + dx < 0) {
            // Example: translationX 10 with dx -30 returns -10, stopping exactly at 0.
            return -mTargetView.translationX.toInt() // 仅允许移动到左边界
        } else if (mTargetView.translationX + dx + mTargetView.width > screenWidth) {
            // Example: screen 1080, width 200, translationX 870, dx 20: 870 + 20 + 200 > 1080, so
            // this returns 10 and the view stops at 880.
            return screenWidth - mTargetView.width - mTargetView.translationX.toInt() // 仅允许移动到右边界
        }
        return dx
    }

    // y轴不能超出范围
    private fun clampDeltaY(dy: Int): Int {
        // 计算上/下边界
        if (mTargetView.translationY + dy < 0) {
            return -mTargetView.translationY.toInt() // 仅允许移动到上边界
        } else if (mTargetView.translationY + dy + mTargetView.height > screenHeight) {
            return screenHeight - mTargetView.height - mTargetView.translationY.toInt() // 仅允许移动到下边界
        }
        return dy
    }

    private fun animateToEdge() {
        // Cancelling first stops a running animation from competing with the new one over the same
        // translation.
        if (animator.isRunning) animator.cancel()

        // 更新动画的逻辑
        animator.addUpdateListener {
            val fraction = it.animatedValue as Float
            mTargetView.translationX = startX + (targetX - startX) * fraction
            mTargetView.translationY = startY + (targetY - startY) * fraction
        }

        animator.start()
    }

    // 单击
    private fun dispatchSingleTap() {
        listener?.onViewClick(mTargetView)
    }
}
