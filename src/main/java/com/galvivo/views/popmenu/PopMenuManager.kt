/*
 * Shows popup menus anchored below a view. show and showTextMenu build a fresh PopMenuView and
 * pass it, with an adapter, to showAnchored. showAnchored links the two, fills in the items and
 * opens the popup. showTextMenu wraps a string list in DefaultPopMenuAdapter and routes clicks to
 * the caller's listener.
 */
package com.galvivo.views.popmenu

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.system.UIUtils
import com.galvivo.views.R

class PopMenuManager {

    //根据dp生成一个单位
    private val dpUnit = UIUtils.dpToPx(GlobalApp.getApplication(), 1)

    companion object {
        // Created on first access; the synchronized lazy makes concurrent first calls share one
        // instance.
        val instance: PopMenuManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PopMenuManager() }

        fun getInstanceLazy(): PopMenuManager = instance
    }


    interface OnItemClickListener<T> {
        fun onItemClick(view: View, t: T, position: Int)
    }

    open class DefaultPopMenuAdapter<T>(private var context: Context) : PopMenuAdapter<T>() {

        override fun bindView(view: View, item: T, position: Int) {
            view.findViewById<TextView>(R.id.tv_name)?.text = item.toString()
            // Hides the divider on the last item: with three items, position 2 gets GONE. A null
            // list is treated as size 1, so position 0 counts as last.
            view.findViewById<View>(R.id.view_line)
                    ?.visibility = if (position == (getDataList()?.size
                    ?: 1) - 1
            ) View.GONE else View.VISIBLE
        }

        override fun createItemView(): View = LayoutInflater.from(context).inflate(R.layout.defaut_popmenu_layout, null)

        override fun onItemClick(view: View, item: T, position: Int) {
        }
    }

    /**
     * setAdapter must come before refresh, because refresh reaches the view only through the link
     * that setAdapter makes.
     */
    fun <T> showAnchored(anchorView: View,
                         offsetX: Int,
                         offsetY: Int,
                         gravity: Int,
                         popMenuView: PopMenuView<T>,
                         adapter: PopMenuAdapter<T>): PopMenuView<T> {
        popMenuView.setAdapter(adapter)
        adapter.refresh()
        popMenuView.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popMenuView.height = ViewGroup.LayoutParams.WRAP_CONTENT
        try {
            popMenuView.showAsDropDown(anchorView, offsetX, offsetY, gravity)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        return popMenuView
    }

    fun showTextMenu(anchorView: View,
                 dataList: List<String>,
                 listener: OnItemClickListener<String>) {
        val delegateAdapter: DefaultPopMenuAdapter<String>
        delegateAdapter = object : DefaultPopMenuAdapter<String>(anchorView.context) {
            override fun onItemClick(view: View, item: String, position: Int) {
                listener.onItemClick(view,item,position)
            }
        }
        delegateAdapter.setDataList(dataList)
        show<String>(anchorView, delegateAdapter)
    }

    fun <T> show(anchorView: View, adapter: PopMenuAdapter<T>) {
        // Offsets are 6 dp right and 2 dp up. If dpUnit were 3, they would be 18 and -6.
        showAnchored(anchorView, dpUnit * 6, -2 * dpUnit, Gravity.BOTTOM, PopMenuView(anchorView.context), adapter)
    }


}
