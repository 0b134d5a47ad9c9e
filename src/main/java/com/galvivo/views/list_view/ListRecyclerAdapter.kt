/*
 * Recycler adapter whose items are pairs of a view type and a data object. getItemViewType reads
 * each pair's first value, and onCreateViewHolder asks the IListViewFactory from setViewFactory
 * for a row of that type. onBindViewHolder passes each pair's second value to that row's initData.
 * If long-press drag is enabled when holders are created, a long press starts a drag through the
 * constructor's ItemTouchHelper.
 */
package com.galvivo.views.list_view

import android.util.Pair
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ListRecyclerAdapter(itemTouchHelper: ItemTouchHelper) :
    RecyclerView.Adapter<ListRecyclerAdapter.DragViewHolder>() {
    var items: List<Pair<Int, Any?>>? = null
        public set
    var itemTouchHelper: ItemTouchHelper = itemTouchHelper
        private set

    override fun getItemCount(): Int {
        // A null items list counts as zero rows.
        return if (items == null) 0 else items!!.size
    }

    override fun getItemViewType(position: Int): Int {
        var type = 0
        if (items != null) {
            val item = items!![position]
            if (item != null) {
                // A null type in the pair maps to type 0.
                type = if (item.first != null) item.first!! else 0
            }
        }
        return type
    }


    public fun setViewFactory(factory: IListViewFactory?) {
        viewFactory = factory
    }

    private fun createItemView(itemType: Int): AbsListItemView {
        var itemView: AbsListItemView? = null
        if (viewFactory != null) {
            itemView = viewFactory!!.createListItemView(itemType)
        }
        // Throws NullPointerException if no factory is set or the factory returns null, so
        // setViewFactory must run before rows are created.
        return itemView!!
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragViewHolder {
        val viewHolder =
            DragViewHolder(createItemView(viewType))
        // The flag is read only when a holder is created, so changing it later affects only new
        // holders.
        if (longPressDragEnabled) {
            viewHolder.itemView.setOnLongClickListener(viewHolder)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: DragViewHolder, position: Int) {
        if (items != null) {
            var item = items!![position]
            holder?.getListItemView()?.initData(item.second)
        }
    }

    /**
     *  设置是否允许长按拖动，默认不允许
     */
    public fun setLongPressDragEnabled(enabled: Boolean) {
        longPressDragEnabled = enabled
    }


    private var viewFactory: IListViewFactory? = null
    private var longPressDragEnabled: Boolean = false

    inner class DragViewHolder(listItemView: AbsListItemView) :
        RecyclerView.ViewHolder(listItemView),
        View.OnLongClickListener {

        fun getListItemView() = listItemView

        private val listItemView : AbsListItemView = listItemView

        override fun onLongClick(v: View?): Boolean {
            // 开始触发 Drag
            itemTouchHelper.startDrag(this)

            // Returning true consumes the long press, so no regular click follows it.
            return true
        }
    }


}
