/*
 * Shows a bottom dialog that lists a drama's episodes in a four-column grid so the user can pick
 * several and queue them for download. Opening the dialog loads the drama's video sources on a
 * pool thread, flags episodes already known to the download manager, and picks the episode list
 * for the current source. That result reaches the list through a WorkHandler message. Submitting
 * parses the checked episodes with VideoParser, adds one download per parsed video, reports
 * progress through the same handler, and then either opens the download screen or shows an error
 * toast.
 */
package com.galvivo.views

import android.app.Activity
import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arialyy.aria.core.download.DownloadEntity
import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.base.BaseListDialog
import com.galvivo.bird.R
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.feature.ads.MaxAdsManager
import com.galvivo.module.FragmentTaskCenter
import com.galvivo.module.download.aria.ActivityDownloadAria
import com.galvivo.module.player.entity.ParseVideoBean
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.utils.BirdFormatUtils
import com.galvivo.utils.VideoParser
import com.galvivo.utils.WorkHandler
import com.galvivo.utils.thread.ThreadPools
import com.galvivo.utils.thread.UIHandlerUtils
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.views.popmenu.PopMenuAdapter
import com.galvivo.views.popmenu.PopMenuManager
import com.galvivo.views.popmenu.PopMenuView
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.TextDrawableView

import kotlin.jvm.JvmStatic

class DialogDownloadEpisodeSelector(context: Context) : BaseListDialog(context, com.galvivo.adv.R.style.BottomStyle), View.OnClickListener, WorkHandler.IWorkHandler {
    /**
     * Text view for the "n/m" progress shown while episodes are added to the download list;
     * handleMessage updates it for message 1000.
     */
    private var progressText: TextView? = null
    private var workHandler: WorkHandler? = null
    private var drama: DramaBean? = null
    private var videoList: List<DramaVideosBean>? = null
    /**
     * Set after the first markDownloadedEpisodes run, so the download manager is scanned at most
     * once per dialog, even when the source changes.
     */
    private var downloadMarked = false
    /**
     * Empty until bind or fetchSources sets it; while it is empty, fetchSources adopts the first
     * source's name.
     */
    private var sourceName = ""
    /**
     * Tracks only the displayed order: each sort tap flips this flag and reverses the current list
     * in place.
     */
    private var ascending = true
    /**
     * The list shows its loading state while fetchSources runs on a pool thread; fetchSources ends
     * by posting message 1001.
     */
    private fun loadSourcesAsync() {
        findViewById<StatefulLayout>(R.id.layout_state).showLoading()
        ThreadPools.getInstance().execute { fetchSources(this) }
    }

    /**
     * Filled only on the first fetchSources run, when it is still empty, and later used as the
     * data of the source pop menu.
     */
    private val sourceNames: ArrayList<String> = ArrayList()
    /**
     * Applies the select-all button's selected state to every selectable item, so downloaded
     * episodes never change, then swaps the button label and refreshes the submit button.
     */
    private fun toggleSelectAll() {
        for (i in 0 until mListHelper.getDataList().size) {
            val data = mListHelper.getDataList()[i]
            if (data.isSelectable()) {
                data.setChecked(findViewById<TextView>(R.id.tv_btn_all).isSelected())
            }
        }
        findViewById<TextView>(R.id.tv_btn_all).setText(if (findViewById<TextView>(R.id.tv_btn_all).isSelected()) "全不选" else "全选")
        mListHelper.getAdapter().notifyDataSetChanged()
        updateSubmitButton()
    }

    /**
     * Example: when ascending is true, the sort text shows the ascending label with icon_sort_up.
     * The title needs drama to be bound first.
     */
    private fun updateHeader() {
        val sortButton = findViewById<TextView>(R.id.btn_sort)
        sortButton?.text = if (!ascending) "降序" else "升序"
        val sortIcon = findViewById<ImageView>(R.id.iv_sort)
        sortIcon?.setImageResource(if (!ascending) R.mipmap.icon_sort_down else R.mipmap.icon_sort_up)
        findViewById<TextDrawableView>(R.id.tv_source).text = sourceName
        findViewById<TextView>(R.id.tv_title).setText("下载《${drama!!.getName()}》")
    }

    /**
     * Enables the submit button only while at least one item is checked, and always clears its
     * selected state.
     */
    private fun updateSubmitButton() {
        val anySelected = mListHelper.getDataList().any { it.isChecked() }
        if (!anySelected) {
            findViewById<Button>(R.id.btn_submit).text =
                "请选择后下载"
            findViewById<Button>(R.id.btn_submit).isEnabled = false
            findViewById<Button>(R.id.btn_submit).isSelected = false
        } else {
            findViewById<Button>(R.id.btn_submit).text =
                "加入下载"
            findViewById<Button>(R.id.btn_submit).isEnabled = true
            findViewById<Button>(R.id.btn_submit).isSelected = false
        }
    }

    override fun getCardFactory(): ICardItemFactory<*, *> {
        return CardFactoryImpl.getInstance()
    }

    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Creates the four-column grid once and returns the same instance on later calls.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        if (gridLayoutManager == null) {
            gridLayoutManager = GridLayoutManager(getContext(), 4)
        }
        return gridLayoutManager!!
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_download_episode_selector
    }

    /**
     * Message 1000 carries a Pair of (index, total) for the progress text. Message 1001 follows
     * fetchSources and hands a null response to the list helper, then recomputes the submit button
     * because the items may have changed.
     */
    override fun handleMessage(message: Message?) {
        if (message != null && message.what == 1000) {
            val pair: Pair<*, *> = message.obj as Pair<*, *>
            progressText!!.text = String.format("加入下载列表  %d/%d", pair.first, pair.second)
        } else if (message != null && message.what == 1001) {
            mListHelper.handleResponse(null, true)
            updateSubmitButton()
        }
    }

    override fun initViews() {
        // -1 is MATCH_PARENT for both dimensions, so the root layout covers the screen and can
        // catch taps outside the content.
        window!!.setLayout(-1, -1)
        workHandler = WorkHandler(this)
        progressText = findViewById(com.galvivo.adv.R.id.tv_progress_msg)
        findViewById<RelativeLayout>(R.id.layout_root_content).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sort).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_sort).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_all).setOnClickListener(this)
        findViewById<TextDrawableView>(R.id.tv_source).setOnClickListener(this)
        // The header is drawn right after the load starts, so it shows whatever sourceName holds
        // at that moment.
        loadSourcesAsync()
        updateHeader()
        // Clearing the selected flag before toggleSelectAll starts every item unchecked and the
        // button on its select-all label.
        findViewById<TextView>(R.id.tv_btn_all).isSelected = false
        toggleSelectAll()
        updateSubmitButton()
    }

    override fun onClick(view: View?) {
        val itemId = view?.getId()
        if (itemId == com.danzhudmx.android.R.id.btn_sort || itemId == com.danzhudmx.android.R.id.iv_sort) {
            // The view is disabled while the list is reversed and the adapter refreshed, then
            // enabled again.
            view!!.isEnabled = false
            ascending = !ascending
            findViewById<TextView>(R.id.btn_sort)?.setText(if (!ascending) "降序" else "升序")
            findViewById<ImageView>(R.id.iv_sort)?.setImageResource(if (!ascending) R.mipmap.icon_sort_down else R.mipmap.icon_sort_up)
            mListHelper.getDataList().reverse()
            mListHelper.getAdapter().notifyDataSetChanged()
            view.setEnabled(true)
        } else if (itemId == com.galvivo.chat.R.id.iv_close || itemId == com.danzhudmx.android.R.id.layout_root_content) {
            // Both the close icon and the outer root layout dismiss the dialog. While parsing
            // runs, parseAndDownload disables the root layout so outside taps do nothing.
            dismiss()
        } else if (itemId == R.id.btn_submit) {
            if (findViewById<Button>(R.id.btn_submit).isSelected) {
                FragmentTaskCenter.start(getContext())
            } else {
                submitSelected()
            }
        } else if (itemId == com.danzhudmx.android.R.id.tv_btn_all) {
            // Flips the button's selected state first, because toggleSelectAll reads that state to
            // decide whether to check or uncheck items.
            findViewById<TextView>(R.id.tv_btn_all).setSelected(!findViewById<TextView>(R.id.tv_btn_all).isSelected())
            toggleSelectAll()
        } else if (itemId == com.danzhudmx.android.R.id.tv_source) {
            val manager = PopMenuManager.getInstanceLazy()
            // vertical offset of the menu below its anchor
            val spanCount = mDpUnit * 8
            manager.showAnchored(
                view!!, 0, spanCount,
                Gravity.BOTTOM,
                object : PopMenuView<String>(this.getContext()) {
                    override fun getLayoutId(): Int {
                        return R.layout.download_episode_menu_selector_layout
                    }
                },
                object : PopMenuAdapter<String>() {
                    // Picking a source reloads the episodes for that name. sourceNames is not
                    // rebuilt here because it is already filled.
                    override fun onItemClick(view: View, item: String, position: Int) {
                        sourceName = item
                        loadSourcesAsync()
                        updateHeader()
                    }

                    override fun bindView(
                        itemView: View,
                        item: String,
                        position: Int
                    ) {
                        (itemView.findViewById<View>(com.galvivo.adv.R.id.tv_name) as TextView)
                            .setText(item)
                        // Hides the divider under the last row. With three items, only position 2
                        // hides it. If the list is null, the size is treated as 1, so only
                        // position 0 hides it.
                        val list = getDataList()
                        itemView.findViewById<View>(com.galvivo.adv.R.id.view_line)
                            .setVisibility(
                                if (position == (if (list == null) 1 else list.size) - 1
                                ) View.GONE else View.VISIBLE
                            )
                    }

                    override fun createItemView(): View {
                        return LayoutInflater.from(
                                this@DialogDownloadEpisodeSelector.getContext()
                        ).inflate(
                                R.layout.download_episode_menu_selector_layout_item,
                            null)
                    }
                }.also { it.setDataList(sourceNames) }
            )
        }
    }

    /**
     * Collects the payload of every checked card. With nothing checked, it restores the content
     * view and shows a toast instead of parsing.
     */
    private fun submitSelected() {
        val selectedList = ArrayList<DramaVideosBean>()
        for (i in 0 until mListHelper.getDataList().size) {
            val data = mListHelper.getDataList()[i]
            if (data.isChecked()) {
                selectedList.add(data.getData() as DramaVideosBean)
            }
        }
        if (selectedList.isEmpty()) {
            findViewById<StatefulLayout>(R.id.layout_state).showContent()
            CommonToast.showToast("您还未选择下载集数！")
            return
        }
        updateSubmitButton()
        findViewById<StatefulLayout>(R.id.layout_state).showLoading()
        parseAndDownload(selectedList)
    }

    /**
     * Adds the incomplete tasks to the complete ones. Each task's str is read as DramaBean JSON,
     * and its first video's path is matched against this drama's videos. The first match is
     * flagged as downloaded, which buildCardItems later turns into a non-selectable item.
     */
    private fun markDownloadedEpisodes(bean: DramaBean) {
        if (downloadMarked) {
            return
        }
        val downloaded: MutableList<DownloadEntity>? = AriaDownloadHandler.getInstance().completeTasks
        if (downloaded != null) {
            val pending: List<DownloadEntity>? = AriaDownloadHandler.getInstance().incompleteTasks
            if (pending != null) {
                downloaded.addAll(pending)
            }
        }
        if (downloaded != null && !downloaded.isEmpty()) {
            for (entity in downloaded) {
                val parsed =
                    GsonHelper.getInstance().fromJson<DramaBean>(
                        entity.str,
                        DramaBean::class.java
                    )
                val episode = parsed.getVideos()[0]
                for (video in bean.getVideos()) {
                    if (episode.path == video.path) {
                        video.setHasDownload(true)
                        break
                    }
                }
            }
        }
        downloadMarked = true
    }

    /**
     * Must run before initViews reaches updateHeader, which dereferences drama. A null bean leaves
     * sourceName empty, so fetchSources falls back to the first source.
     */
    fun bind(drama: DramaBean?, bean: DramaVideosBean?) {
        this.drama = drama
        this.sourceName = bean?.getSourceCn() ?: ""
    }

    /**
     * These settings make the base list dialog load the episodes as one unpaged list, with swipe
     * refresh and auto loading turned off.
     */
    override val requestUrl: String
        get() {
            return "-"
        }
    override val pageSize: Int
        get() {
            return 10000
        }
    override val isPagingEnabled: Boolean
        get() {
            return false
        }
    override val isSwipeRefreshEnabled: Boolean
        get() {
            return false
        }
    override val isAutoLoadEnabled: Boolean
        get() {
            return false
        }

    /**
     * Ignores the response string and builds one type-55 card per entry of videoList, each with
     * drama as its extra. A null videoList yields an empty list. A null or already downloaded
     * video gives a card that cannot be selected.
     */
    override fun buildCardItems(s: String?): List<CardItemData> {
        val items = ArrayList<CardItemData>()
        if (videoList == null) {
            return items
        }
        for (video in videoList!!) {
            val item = CardItemData(55, video)
            item.extra = drama
            items.add(item)
            item.setSelectable(video != null && !video.isHasDownload())
        }
        return items
    }

    /**
     * For an Activity context, the pre-download ad is loaded or shown first. The root layout is
     * disabled so the dialog stays open while VideoParser works, and the parse result is passed on
     * together with the original selection.
     */
    private fun parseAndDownload(list: List<DramaVideosBean>) {
        if (getContext() is Activity) {
            MaxAdsManager.getInstance().loadOrShowPreDownloadAd(getContext() as Activity)
        }
        findViewById<RelativeLayout>(R.id.layout_root_content).isEnabled = false
        VideoParser.parseVideoList(list) { parseList ->
            DialogDownloadEpisodeSelector.Companion.startDownloads(
                this@DialogDownloadEpisodeSelector, list,
                parseList
            )
        }
    }

    /**
     * Event type 1 causes the submit button to be recomputed after the base handling runs.
     */
    override fun onCardEvent(type: Int, data: Any?, view: AbsCardItemView?) {
        super.onCardEvent(type, data, view)
        if (type == 1) {
            updateSubmitButton()
        }
    }

    companion object {
        @JvmStatic
        fun show(context: Context?, drama: DramaBean?, selectedVideo: DramaVideosBean?) {
            // A null context shows nothing. bind runs before show so drama and sourceName are
            // ready for the first load.
            if (context != null) {
                DialogDownloadEpisodeSelector(context).also {
                    it.bind(drama, selectedVideo)
                    it.show()
                }
            }
        }

        @JvmStatic
        private fun fetchSources(dialog: DialogDownloadEpisodeSelector) {
            val targetBean = dialog.drama
            if (targetBean != null) {
                dialog.markDownloadedEpisodes(targetBean)
                val isFirst = dialog.sourceNames.isEmpty()
                for (sbean in targetBean.getVideoSourceData()) {
                    if (TextUtils.isEmpty(dialog.sourceName)) {
                        dialog.sourceName = sbean.getSourceName()
                    }
                    if (isFirst) {
                        dialog.sourceNames.add(sbean.getSourceName())
                    }
                    if (sbean.getSourceName().equals(dialog.sourceName)) {
                        dialog.videoList = sbean.getVideoList()
                    }
                }
            }
            dialog.workHandler!!.sendEmptyMessage(1001)
        }

        @JvmStatic
        private fun startDownloads(
            dialog: DialogDownloadEpisodeSelector,
            downloadList: List<DramaVideosBean>,
            parseList: ArrayList<ParseVideoBean>
        ) {
            var i: Int = 0
            while (i < parseList.size) {
                val parseVideo = parseList[i]
                AriaDownloadHandler.getInstance()
                    .addDownload(
                        parseVideo.getPlayUrl(), dialog.drama!!.getName(),
                        BirdFormatUtils.createSingleVideoJson(
                            dialog.drama,
                            downloadList[i]
                        ), parseVideo.headers
                    )
                val msg: Message = Message.obtain()
                msg.what = 1000
                msg.obj = Pair(i, downloadList.size)
                dialog.workHandler!!.sendMessage(msg)
                i++
            }
            UIHandlerUtils.getInstance().post(Runnable { onDownloadsQueued(dialog, parseList) })
        }

        @JvmStatic
        private fun onDownloadsQueued(
            dialog: DialogDownloadEpisodeSelector,
            parseList: ArrayList<ParseVideoBean>?
        ) {
            dialog.findViewById<StatefulLayout>(R.id.layout_state).showContent()
            if (parseList == null || parseList.isEmpty()) {
                Toast.makeText(dialog.getContext(), "下载出错了，请切换播放源再试！", Toast.LENGTH_SHORT).show()
            } else {
                ActivityDownloadAria.start(dialog.getContext())
                dialog.dismiss()
            }
        }
    }
}
