/*
 * Base row view for ListRecyclerAdapter. initData stores the item and then calls the subclass's
 * bindData, and onAttach and onDetach are empty hooks.
 */
package com.galvivo.views.list_view

import android.widget.RelativeLayout

abstract class AbsListItemView protected constructor() :
    RelativeLayout(null) {
    fun initData(itemData: Any?) {
        this.itemData = itemData
        bindData(itemData)
    }

    protected abstract fun bindData(itemData: Any?)
    var itemData: Any? = null
    var onItemEventListener : OnItemEventListener? = null

    open fun onAttach() {

    }

    open fun onDetach() {

    }




    /**
     *  item 事件监听器
     */
    interface OnItemEventListener {

    }
}
