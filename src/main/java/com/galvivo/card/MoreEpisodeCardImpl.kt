/*
 * Shows a drama's episodes for one video source in a two-column grid, with a horizontal row of
 * sources above it. bindData stores the drama once and calls loadData. loadData shows a loading
 * state, and a background thread picks the source at sourceIndex and posts
 * FLAG_VIDEO_SOURCE_LOADED to workHandler; handleMessage then hands control to mListHelper.
 * parseListData builds one row per video of videoSourceData, marking the one matching
 * selectedVideo. Taps post PlayerEpisodeSelectedEvent or MoreEpisodeEvent over EventBus. The sort
 * toggle reverses the current list in place.
 */
package com.galvivo.card

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.danzhudmx.android.R
import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.base.BaseListHelper
import com.galvivo.base.IBaseListInterface
import com.galvivo.event.MoreEpisodeEvent
import com.galvivo.event.PlayerEpisodeSelectedEvent
import com.galvivo.module.player.PlayerSourceListAdapter
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.net.data.VideoSourceData
import com.galvivo.utils.WorkHandler
import com.galvivo.views.StatefulLayout
import org.greenrobot.eventbus.EventBus

/**
 * 剧集列表
 */
class MoreEpisodeCardImpl : AbsCardItemView,
        View.OnClickListener, IBaseListInterface, WorkHandler.IWorkHandler {
    private lateinit var mViewHolder: ViewHolder
    /**
     * Set on the first bindData call, so later calls, even with other data, are ignored.
     */
    private var dataBound: Boolean = false
    private lateinit var mListHelper: BaseListHelper
    /**
     * When true the episode list is held reversed: parseListData reverses new lists, onClick
     * reverses the current one, and onLoadFinished maps indices through it.
     */
    private var ascending = false
    private var gridLayoutManager: GridLayoutManager? = null
    private var workHandler: WorkHandler? = null
    private var dramaBean: DramaBean? = null
    /**
     * Source whose video list feeds parseListData and onLoadFinished. It is written from the
     * background thread in loadSourceInBackground and, on the caller's thread, from the source
     * adapter.
     */
    private var videoSourceData: VideoSourceData? = null
    /**
     * Row last marked selected, kept so onCardItemEvent can clear its flag and refresh that row
     * before another is chosen.
     */
    private var selectedItem: CardItemData? = null
    private var selectedVideo: DramaVideosBean? = null
    private var sourceIndex = 0
    private var sourceAdapter: PlayerSourceListAdapter? = null

    /**
     * 检查选中的item
     */
    private fun checkSelectedItem() {
        (0..(mListHelper.getDataList().size - 1)).forEach { index ->
            if (mListHelper.getDataList()[index].isSelected() || index + 1 > mListHelper.getDataList().size - 1) {
                return
            }
        }
    }

    companion object {
        /**
         * Message code sent to workHandler after a source is chosen; handleMessage ignores every
         * other code.
         */
        private const val FLAG_VIDEO_SOURCE_LOADED = 1001
    }

    /**
     * 更新选中的视频数据
     */
    fun updateSelectedVideo(dramaVideosBean: DramaVideosBean?) {
        // Returns early until initView has created the adapter, so calls made before the view
        // exists do nothing.
        sourceAdapter ?: return
        // Takes the source from the adapter rather than from the drama, so the list rebuilds for
        // whichever source the adapter has selected.
        this.videoSourceData = sourceAdapter!!.getSelectedSource()
        this.selectedVideo = dramaVideosBean
        workHandler?.sendEmptyMessage(FLAG_VIDEO_SOURCE_LOADED)
    }

    fun selectVideo(dramaVideosBean: DramaVideosBean?) {
        sourceAdapter ?: return
        dramaVideosBean ?: return
        sourceAdapter!!.setSelectedVideo(dramaVideosBean)
        // Scrolls the source row to the adapter's selected index after the adapter has been told
        // the video.
        mViewHolder.sourceRecyclerView.scrollToPosition(sourceAdapter!!.getSelectedIndex())
        this.videoSourceData = sourceAdapter!!.getSelectedSource()
        this.selectedVideo = dramaVideosBean
        // Same message as the background load, so the episode list rebuilds through handleMessage
        // with the new selection.
        workHandler?.sendEmptyMessage(FLAG_VIDEO_SOURCE_LOADED)
    }

    fun getData(): List<CardItemData>? {
        return mListHelper.getDataList()
    }

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun getLayoutId(): Int {
        return R.layout.more_episode_list_selector
    }

    override fun initView(rootView: View) {
        mViewHolder = ViewHolder(rootView)
        val recyclerView = mViewHolder.recyclerView
        val swipeRefreshLayout: SwipeRefreshLayout = mViewHolder.refreshLayout
        val statefulLayout: StatefulLayout = mViewHolder.listStateLayout as StatefulLayout
        // This card is passed as the list callbacks, so the overrides below configure the helper.
        mListHelper = BaseListHelper(this, recyclerView,
                swipeRefreshLayout, statefulLayout)
        mListHelper.init()
        // Must exist before loadData runs, because the background load reports back only through
        // this handler.
        workHandler = WorkHandler(this)
        mViewHolder.sortButton?.setOnClickListener(this)
        mViewHolder.sortIcon?.setOnClickListener(this)
        mViewHolder.closeButton?.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mViewHolder.sourceRecyclerView.layoutManager = linearLayoutManager
        sourceAdapter = PlayerSourceListAdapter(context, 1)
        mViewHolder.sourceRecyclerView.adapter = sourceAdapter
    }

    override fun onRefresh() {}

    /**
     * Looks for the selected video by path only and scrolls to its row. With the list reversed,
     * the row is counted from the end.
     */
    override fun onLoadFinished() {
        videoSourceData?.let { source ->
            for (index in 0..source.getVideoList().size - 1) {
                if (source.getVideoList()[index].getPath()
                    == selectedVideo?.getPath()
                ) {
                    val dataList = mListHelper.getDataList()
                    // Example: with 10 rows, ascending true and a match at index 2, position is 10
                    // - 1 - 2 = 7.
                    val position = if (ascending && dataList != null) dataList.size - 1 - index else index
                    // The list may be shorter than the source's video list. selectedItem is set
                    // only when position is in range, but the scroll below still runs.
                    if (dataList != null && position >= 0 && dataList.size > position) {
                        this.selectedItem = dataList[position]
                    }
                    mViewHolder.recyclerView.scrollToPosition(position)
                    return
                }
            }
        }
    }

    override fun loadData() {
        loadSourceAsync(sourceIndex)
        updateSortIcon()
        checkSelectedItem()
    }

    private fun loadSourceAsync(sourceIndex: Int) {
        mViewHolder.stateLayout.showLoading()
        // Parsing runs off the main thread; its result comes back only as a handler message.
        Thread {
            loadSourceInBackground(sourceIndex)
        }.start()
    }

    private fun loadSourceInBackground(sourceIndex: Int) {
        dramaBean?.let {
            var videoSources = it.getVideoSourceData()
            // Parses lazily, only when the drama has no parsed sources yet.
            if (videoSources == null) {
                it.parseVideoSource()
                videoSources = it.getVideoSourceData()
            }
            // An index past the last source sends no message, so the loading state shown by
            // loadSourceAsync stays up.
            if (sourceIndex < videoSources!!.size) {
                this.videoSourceData = videoSources[sourceIndex]
                workHandler!!.sendEmptyMessage(FLAG_VIDEO_SOURCE_LOADED)
            }
        }
    }

    /**
     * This and the next flags turn off paging, refresh, auto-load and caching, so the list is
     * built in one pass.
     */
    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun getLoadMoreLastCount(): Int {
        return -1
    }

    override fun isAutoLoadEnabled(): Boolean {
        return false
    }

    override fun isCacheEnabled(): Boolean {
        return false
    }

    override fun getRequestUrl(): String {
        return "-"
    }

    override fun getRequestType(): BaseListHelper.RequestType {
        return BaseListHelper.RequestType.REQUEST_NET
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun getFooterView(): View? {
        return null
    }

    override fun getPageParamsNames(): Array<String> {
        return arrayOf("page", "pagesize")
    }

    override fun onLoadEmpty() {}

    override fun onLoadStart() {}

    override fun getCardFactory(): ICardItemFactory<*, *> {
        return CardFactoryImpl.getInstance()
    }

    override fun handleMessage(message: Message?) {
        if (message?.what == FLAG_VIDEO_SOURCE_LOADED) {
            mListHelper.handleResponse(null, true)
            checkSelectedItem()
        }
    }

    override fun bindData(cardItemData: CardItemData) {
        // Guards against rebinding; see dataBound.
        if (dataBound) {
            return
        }
        dataBound = true
        // The cast throws a ClassCastException if the item data is not a DramaBean.
        this.dramaBean = cardItemData.data as DramaBean
        loadData()
        // The adapter gets the drama after loadData has started the background parse.
        sourceAdapter?.setDrama(dramaBean)
    }

    override fun onCardItemEvent(tag: Int, viewHolder: Any?, cardItemView: AbsCardItemView?) {
        // Any tap from a non-null view first clears the previous selection and redraws that row.
        cardItemView ?: return
        selectedItem?.let {
            it.setSelected(false)
            mListHelper.getAdapter().refreshItem(it.position)
        }
        // Only taps on an EpisodeSelectorCardImpl select a new row and post the event; taps from
        // other views just clear the old selection.
        if (cardItemView is EpisodeSelectorCardImpl) {
            selectedItem = cardItemView.itemData
            EventBus.getDefault().post(
                    PlayerEpisodeSelectedEvent(
                            cardItemView.itemData.data as DramaVideosBean,
                            1
                    )
            )
        }
    }

    override fun getRequestParams(): MutableMap<String, String> {
        return hashMapOf()
    }

    override fun parseListData(url: String?): MutableList<CardItemData> {
        val dataList: MutableList<CardItemData> = ArrayList()
        videoSourceData?.let {
            it.getVideoList().forEach { dramaVideosBean ->
                val cardItemData = CardItemData(57, dramaVideosBean)
                cardItemData.extra = dramaBean
                // A row is marked selected only when both path and episode equal selectedVideo's,
                // whereas onLoadFinished matches on path alone.
                if (dramaVideosBean.getPath() == selectedVideo?.getPath()) {
                    if (dramaVideosBean.getEpisode() == selectedVideo?.getEpisode()) {
                        cardItemData.selected = true
                    }
                }
                dataList.add(cardItemData)
                cardItemData.setEnabled(true)
            }
        }
        // Reverses the freshly built list, so a reload keeps the order the user chose.
        if (ascending) {
            dataList.reverse()
        }
        return dataList
    }

    override fun getPageSize(): Int {
        return 10000
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_sort, R.id.iv_sort -> {
                ascending = !ascending
                // Reverses the helper's live list in place instead of reloading it, so the
                // selected flags and selectedItem carry over; notifyDataSetChanged then redraws
                // every row.
                mListHelper.getDataList().reverse()
                mListHelper.getAdapter().notifyDataSetChanged()
                updateSortIcon()
            }
            R.id.iv_close -> {
                // The card does not hide itself; it only posts MoreEpisodeEvent(false).
                EventBus.getDefault().post(MoreEpisodeEvent(false))
            }
        }
    }

    override fun getHeaderParams(): MutableMap<String, String> {
        return hashMapOf()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Created once and reused on later calls, with two columns.
        if (gridLayoutManager == null) {
            gridLayoutManager = GridLayoutManager(context, 2)
        }
        return gridLayoutManager!!
    }

    private fun updateSortIcon() {
        // Label and icon follow ascending; loadData and the sort click both call this method.
        mViewHolder.sortButton?.text = if (!ascending) "降序" else "升序"
        mViewHolder.sortIcon?.setImageResource(
                if (!ascending) R.mipmap.icon_sort_down else R.mipmap.icon_sort_up
        )
    }

    override fun onLoadFailed(errorCode: Int, throwable: Throwable?) {}

    /**
     * Looks each view up once. stateLayout and listStateLayout use the same id, so they are the
     * same view.
     */
    class ViewHolder(view: View) {
        val sourceRecyclerView = view.findViewById<RecyclerView>(R.id.source_recycler_view)
        val sortButton = view.findViewById<TextView>(R.id.btn_sort)
        val sortIcon = view.findViewById<ImageView>(R.id.iv_sort)
        val closeButton = view.findViewById<View>(R.id.iv_close)
        val stateLayout = view.findViewById<StatefulLayout>(R.id.layout_state)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.layout_refresh)
        val listStateLayout = view.findViewById<StatefulLayout>(R.id.layout_state)

    }
}
