/*
 * Reuses the paged player for a fixed list of dramas held in the companion, opening at
 * startPosition. The title comes from the launching intent, and a back button finishes the
 * activity. No URL is requested and paging is off, so parseResponse builds every card from
 * dramaList. Window insets are not applied, so the page height is the full measured height.
 */
package com.galvivo.module.shortvideo

import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvivo.adapter.core.CardItemData
import com.galvivo.bird.R
import com.galvivo.net.data.DramaBean
import com.galvivo.views.StatefulLayout

import java.util.ArrayList

class FragmentPlayer : FragmentPagePlayer() {

    companion object {
        private var dramaList: ArrayList<DramaBean>? = null
        private var startPosition: Int = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_player
    }

    override fun initViews() {
        super.initViews()

        val tvTitle = view?.findViewById<TextView>(R.id.tv_title)
        tvTitle?.apply {
            text = activity?.intent?.getStringExtra("title")
        }

        val layoutBack = view?.findViewById<LinearLayout>(R.id.layout_back)
        layoutBack?.setOnClickListener {
            activity?.finish()
        }
        // Runs after the runnable posted by super.initViews, so these unpadded sizes are the ones
        // that stay in effect.
        view?.post {
            pageWidth = view?.findViewById<StatefulLayout>(R.id.layout_state)!!.measuredWidth
            pageHeight = view?.findViewById<StatefulLayout>(R.id.layout_state)!!.measuredHeight
            listHelper.loadPage(1, true)
        }

        // The list is complete, so no further page is ever requested.
        listHelper.setNoMoreData(true)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
        // Posted so the jump to startPosition happens once the list has a chance to lay out.
        recyclerView?.post {
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(startPosition)
        }
    }

    override fun applyWindowInsets() {

    }

    override fun getRequestUrl(): Nothing? {
        return null
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun parseResponse(content: String?): MutableList<CardItemData> {
        val items = mutableListOf<CardItemData>()
        if (dramaList == null) {
            return items
        }
        // Each card is created with enabled set to false. A null dramaList yields an empty page.
        dramaList!!.forEachIndexed { index, bean ->
            items.add(CardItemData(0, bean).apply {
                enabled = false
            })
        }
        return items
    }

}
