/*
 * A popup window that fills a container in its inflated layout with item views from a
 * PopMenuAdapter. setAdapter links the two both ways, so the adapter's refresh calls
 * populateItems, which rebuilds every item. A click hands the item to the adapter and then closes
 * the popup.
 */
package com.galvivo.views.popmenu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.galvivo.views.R

open class PopMenuView<T>(context: Context) : PopupWindow(context) {

    private var container: ViewGroup?

    private var adapter: PopMenuAdapter<T>? = null

    init {
        // getLayoutId is called from the constructor, so overrides run before the subclass's own
        // fields are set.
        contentView = View.inflate(context, getLayoutId(), null)
        // This is null if the layout has no layout_menu view, and then no items are added.
        container = contentView.findViewById(R.id.layout_menu)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = false
        isFocusable = true
        isTouchable = true
    }

    open fun getLayoutId(): Int {
        return R.layout.pop_menu_base_layout
    }

    /**
     * Returning null adds each item with the container's default parameters.
     */
    open fun getItemLayoutParams(): LinearLayout.LayoutParams? = null

    fun setAdapter(adapter: PopMenuAdapter<T>) {
        this.adapter = adapter
        adapter?.setMenuView(this)
    }

    fun populateItems() {
        // Clearing first keeps repeated refreshes from stacking duplicate items.
        container?.removeAllViews()

        val adapter = this.adapter

        adapter?.let {
            val count = it.getItemCount()
            // With a count of zero, the range is empty and nothing is added.
            for(index in 0..count -1){
                val view = it.createItemView()
                it.bindView(view, it.getDataList()!![index], index)
                view.setOnClickListener(View.OnClickListener { clickedView -> handleItemClick(it, index, this, clickedView) })

                val layoutParams = getItemLayoutParams()
                if (layoutParams != null) {
                    container?.addView(view, layoutParams)
                } else {
                    container?.addView(view)
                }

            }
        }
    }

    private fun handleItemClick(adapter: PopMenuAdapter<T>, position: Int, popMenuView: PopMenuView<T>, view: View) {
        adapter.onItemClick(view, adapter.getDataList()!![position], position)

        popMenuView.dismiss()
    }
}
