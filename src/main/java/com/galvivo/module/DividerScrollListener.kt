/*
 * Shows a divider view once a RecyclerView has scrolled down: each onScrolled adds dy to a running
 * offset, and the divider is visible only while that sum is above zero.
 */
package com.galvivo.module

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表滚动后在顶部展示分割线
 */
open class DividerScrollListener(dividerView: View?) : RecyclerView.OnScrollListener() {

    private var scrollOffset = 0

    private var dividerView: View? = null

    fun setScrollOffset(scrollOffset: Int) {
        this.scrollOffset = scrollOffset
    }

    fun getScrollOffset(): Int {
        return scrollOffset
    }

    fun getDividerView(): View? {
        return dividerView
    }

    init {
        this.dividerView = dividerView
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Running total of dy, e.g. scrolling down 30 then up 30 brings it back to 0 and hides the
        // divider; setScrollOffset can reseed it.
        scrollOffset += dy

        this.dividerView?.visibility = if (scrollOffset > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

}
