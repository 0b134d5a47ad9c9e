/*
 * Adapts a dialog to BaseListHelper. The subclass answers the abstract properties and methods, and
 * the private listInterface object passes them to the helper under the interface's names. In
 * onCreate the content view is set first. The helper is then made over the window's decor view and
 * initViews runs. Last, the helper sets up the list and, if isAutoLoadEnabled, loads page 1.
 */
package com.galvivo.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory

/**
 * A dialog showing a card list run by mListHelper: its layout holds recycler_view,
 * layout_refresh and layout_state; rows come from buildCardItems.
 */
abstract class BaseListDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    protected lateinit var mListHelper: BaseListHelper
    /**
     * Density rounded to whole pixels per dp: 2.75 gives 3 and 1.5 gives 2.
     */
    protected val mDpUnit: Int = Math.round(context.resources.displayMetrics.density)

    abstract val requestUrl: String
    abstract val pageSize: Int
    abstract val isPagingEnabled: Boolean
    abstract val isSwipeRefreshEnabled: Boolean
    abstract val isAutoLoadEnabled: Boolean

    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun getCardFactory(): ICardItemFactory<*, *>
    abstract fun getLayoutManager(): RecyclerView.LayoutManager
    abstract fun buildCardItems(s: String?): List<CardItemData>

    open fun onCardEvent(type: Int, data: Any?, view: AbsCardItemView?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The helper looks its views up in the decor view, so the content view must be set first.
        // mListHelper must exist before init, because listInterface.loadData reaches it.
        mListHelper = BaseListHelper(listInterface, window!!.decorView)
        initViews()
        mListHelper.init()
    }

    /**
     * Every call not overridden here keeps the interface default: network requests,
     * 'page'/'pagesize' parameter names, and no header or footer.
     */
    private val listInterface = object : IBaseListInterface {
        override fun getRequestUrl(): String = this@BaseListDialog.requestUrl
        override fun getPageSize(): Int = this@BaseListDialog.pageSize
        override fun isAutoLoadEnabled(): Boolean = this@BaseListDialog.isAutoLoadEnabled
        override fun isLoadMoreEnabled(): Boolean = isPagingEnabled
        override fun isRefreshEnabled(): Boolean = isSwipeRefreshEnabled
        override fun getCardFactory(): ICardItemFactory<*, *> = this@BaseListDialog.getCardFactory()
        override fun getLayoutManager(): RecyclerView.LayoutManager = this@BaseListDialog.getLayoutManager()
        override fun parseListData(response: String?): List<CardItemData> = buildCardItems(response)
        override fun loadData() = mListHelper.loadPage(1, true)
        override fun onCardItemEvent(tag: Int, data: Any?, cardItemView: AbsCardItemView?) =
                onCardEvent(tag, data, cardItemView)
    }
}
