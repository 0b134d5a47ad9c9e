/*
 * Keeps a popup menu's item list and lets subclasses create, bind and handle clicks on item views
 * shown by a linked PopMenuView.
 */
package com.galvivo.views.popmenu

import android.view.View

abstract class PopMenuAdapter<T> {

    private var dataList: List<T>? = null

    fun getDataList(): List<T>? = dataList

    abstract fun bindView(view: View, item: T, position: Int)

    abstract fun createItemView(): View

    fun setDataList(dataList: List<T>) {
        this.dataList = dataList
    }

    abstract fun onItemClick(view: View, item: T, position: Int)
    private var menuView: PopMenuView<T>? = null

    /**
     * Does nothing until setMenuView has linked a view.
     */
    fun refresh() {
        menuView?.populateItems()
    }

    /**
     * A null list counts as zero items.
     */
    fun getItemCount() = dataList?.count() ?: 0


    fun setMenuView(popMenuView: PopMenuView<T>) {
        menuView = popMenuView
    }
}
