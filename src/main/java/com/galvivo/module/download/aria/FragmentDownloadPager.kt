/*
 * Shows one tab of the download list as a grid of cards: unfinished Aria downloads, or finished
 * ones, depending on the integer in pagerTag. Pages come from AriaDownloadHandler on plain
 * background threads and are sent as messages to workHandler. handleMessage stores each page in
 * entities and calls listHelper.loadData, which makes parseResponse turn entities into cards; it
 * passes true for a first page and false for a following one. A first-page reload runs from
 * onResume, on a CreateDownloadTaskEvent, when a task completes and after a deletion. initContent
 * registers the EventBus and task listeners that onDestroy removes, so the two must stay paired.
 */
package com.galvivo.module.download.aria

import android.os.Message
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.task.DownloadTask
import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.adapter.core.ICardItemView
import com.galvivo.base.BaseListHelper
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.event.CreateDownloadTaskEvent
import com.galvivo.net.data.DramaBean
import com.galvivo.utils.DeviceCompatHelper
import com.galvivo.utils.WorkHandler
import com.galvivo.utils.system.SystemProperty
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.views.SampleDialog
import com.galvivo.views.fragment.PagerListFragment
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.guide.GuideBuilder
import com.galvivo.views.widgets.guide.GuideManager
import com.galvivo.views.widgets.guide.IGuideView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentDownloadPager : PagerListFragment(),
    AriaDownloadHandler.OnTaskChangedListener,
    WorkHandler.IWorkHandler {
    /**
     * 0 selects unfinished tasks and any other value selects finished ones, in both page queries
     * and showResumeGuide; initContent sets it from pagerTag.
     */
    private var taskType = 0
    /**
     * Copied onto every card parseResponse builds, so cards loaded later keep the current edit
     * state.
     */
    private var editMode = false
    /**
     * Holds only the last page delivered through handleMessage, not every loaded item, because
     * parseResponse builds cards from this list alone.
     */
    var entities: MutableList<DownloadEntity>? = null
    /**
     * True while the resume guide is open; its onDismiss clears it, so the guide can show again on
     * a later refresh.
     */
    private var guideShown = false

    override fun getRequestUrl(): String {
        return ""
    }

    override fun getRequestType(): BaseListHelper.RequestType {
        return BaseListHelper.RequestType.REQUEST_LOCAL
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isAutoLoadEnabled(): Boolean {
        return false
    }

    /**
     * onLoadMore pre-increments this, reloadFirstPage resets it to 1, and parseResponse steps it
     * back after an empty result.
     */
    private var pageIndex = 1
    val pageSizeForQuery = 20

    override fun getPageSize(): Int = pageSizeForQuery

    override fun getCardFactory(): ICardItemFactory<*, out ICardItemView<*>> = CardFactoryImpl.getInstance()

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, DeviceCompatHelper.getInstance().getListSpanCount())
    }

    val msgLoaded = 1000
    val msgMoreLoaded = 1001

    private val workHandler = WorkHandler(this)

    /**
     * Both message codes carry a page list in obj; any other code leaves entities unchanged.
     */
    override fun handleMessage(msg: Message?) {
        val what = msg?.what
        if (what == msgLoaded || what == msgMoreLoaded) {
            @Suppress("UNCHECKED_CAST")
            entities = msg?.obj as MutableList<DownloadEntity>?
        }
        if (what == msgLoaded) {
            listHelper.loadData(null, true)
            // Only the pager tagged 1 refreshes the host title, and it casts parentFragment, so
            // such a pager must live inside a FragmentDownloadHost.
            if (pagerTag?.obj == 1) {
                (parentFragment as FragmentDownloadHost).refreshDownloadedTitle()
            }
        } else if (what == msgMoreLoaded) {
            listHelper.loadData(null, false)
        }
    }

    @Subscribe
    fun onCreateDownloadTaskEvent(event: CreateDownloadTaskEvent) {
        refreshAsync()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AriaDownloadHandler.getInstance().removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        refreshAsync()
    }

    override fun initContent() {
        EventBus.getDefault().register(this)
        // With change animations off, the frequent notifyItemChanged calls from
        // onTaskStatusChanged rebind rows in place without a cross-fade.
        listHelper.recyclerView.itemAnimator.let { it as SimpleItemAnimator }.supportsChangeAnimations =
            false
        pagerTag?.let {
            taskType = it.obj as Int
        }
        AriaDownloadHandler.getInstance().addListener(this)
    }

    // Offers to resume unfinished downloads when none are currently running
    private fun showResumeGuide(pager: FragmentDownloadPager) {
        val tasks = AriaDownloadHandler.getInstance().getRunningTasks()
        // The guide appears only on the tab with taskType 0, and only when getRunningTasks returns
        // null.
        if (pager.taskType != 0 || tasks != null) {
            return
        }
        // guideShown prevents a second guide from opening while one is already on screen.
        if (!pager.entities.isNullOrEmpty() && !pager.guideShown) {
            val builder = GuideBuilder()
            with(builder) {
                setTitle("继续下载")
                setMessage("还有未完成任务，是否继续下载？")
                setBackgroundColor(0)
                setCornerRadius(6)
                setTextColor(-1)
                setKey("download_tips")
                // The bottom margin is 40 dp units plus the navigation bar height, so the guide
                // sits above the system bar.
                setMargins(
                    0,
                    0,
                    0,
                    (40 * pager.dpUnit + SystemProperty.getNavigationBarHeight(pager.context))
                )
                setCallbackListener(object : IGuideView.ICallbackListener {
                    override fun onConfirm(manager: GuideManager?): Boolean {
                        // Returning true after dismissing reports that confirm has been handled.
                        AriaDownloadHandler.getInstance().resumeAllTasks()
                        manager?.dismiss()
                        return true
                    }

                    override fun onDismiss() {
                        pager.guideShown = false
                    }

                })
                build(pager.activity!!).show()
            }
            pager.guideShown = true
        }
    }

    /**
     * Runs on a worker thread; it posts the fetched page with msgMoreLoaded, and handleMessage
     * makes it entities so the adapter appends whatever parseData builds from that list.
     */
    private fun loadPageData(pager: FragmentDownloadPager, page: Int) {
        // The page is handed over in a new list, so a list still read for an earlier page is
        // never modified.
        val list = if (pager.taskType == 0) {
            AriaDownloadHandler.getInstance().getIncompleteTasksPage(page, pager.pageSizeForQuery)
        } else {
            AriaDownloadHandler.getInstance().getCompletedTasksPage(page, pager.pageSizeForQuery)
        }
        // msgMoreLoaded makes handleMessage pass false to loadData, so these cards follow the ones
        // already shown.
        pager.workHandler.sendMessage(Message.obtain(null, pager.msgMoreLoaded, list))
    }

    private fun reloadFirstPage(pager: FragmentDownloadPager) {
        pager.pageIndex = 1
        val list = if (pager.taskType == 0) {
            // Same query as loadPageData, but fixed to page 1 after pageIndex is reset.
            AriaDownloadHandler.getInstance().getIncompleteTasksPage(1, pager.pageSizeForQuery)
        } else {
            AriaDownloadHandler.getInstance().getCompletedTasksPage(1, pager.pageSizeForQuery)
        }
        pager.workHandler.sendMessage(Message.obtain(null, pager.msgLoaded, list))
        // Posted from the worker thread to the view's queue, and skipped when the fragment has no
        // view.
        view?.post { showResumeGuide(pager) }
    }

    fun refreshAsync() {
        val pager = this
        // Every call starts its own thread, so overlapping refreshes each post their own
        // msgLoaded.
        Thread { reloadFirstPage(pager) }.start()
    }

    private fun loadPageAsync(page: Int) {
        val pager = this
        Thread { loadPageData(pager, page) }.start()
    }

    override fun parseResponse(str: String?): MutableList<CardItemData>? {
        val list = ArrayList<CardItemData>()
        entities?.forEach {
            // An entity whose JSON gives no DramaBean gets card type 54 with a null bean; one that
            // parses gets type 53.
            val bean = GsonHelper.getInstance().fromJson(it.str, DramaBean::class.java)
            if (bean == null) {
                list.add(CardItemData(54, it, bean).apply {
                    setEditMode(editMode)
                })
                return@forEach
            }
            list.add(CardItemData(53, it, bean).apply {
                setEditMode(editMode)
            })
        }
        // An empty page steps the page index back so the next load retries it
        if (list.isEmpty()) {
            // Example: a load of page 3 that comes back empty drops pageIndex to 2, so the next
            // onLoadMore asks for page 3 again. After an empty first page it goes 1 to 0; from 0
            // it would reach -1 and is held at 0.
            pageIndex--
            if (pageIndex == -1) {
                pageIndex = 0
            }
        }
        return list
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // Pre-increment: with pageIndex 1, this requests page 2 and keeps 2.
        loadPageAsync(++pageIndex)
    }

    override fun onTaskStatusChanged(mainStatus: AriaDownloadHandler.AriaTaskStatus?, task: DownloadTask?) {
        task?.let {
            // indexOfUrl also swaps in the handler's current entity, so the rebind shows fresh
            // progress.
            val index = it.getEntity()?.let { e -> indexOfUrl(e.url) }
            if (index != null && index != -1) {
                listHelper.getAdapter().notifyItemChanged(index)
            }
        }
        // A completed task moves from the unfinished list to the finished one, so the first page
        // is reloaded instead of changing one row.
        if (mainStatus == AriaDownloadHandler.AriaTaskStatus.onTaskComplete) {
            refreshAsync()
        }
    }

    /**
     * Returns the first card whose entity has this URL, or -1. Every card must wrap a
     * DownloadEntity, because each is cast without a check.
     */
    fun indexOfUrl(url: String?): Int {
        listHelper.getDataList().forEachIndexed { index, iCardItemData ->
            val data = iCardItemData as CardItemData
            val downloadEntity = data.data as DownloadEntity
            if (downloadEntity.url == url) {
                val newEntity = AriaDownloadHandler.getInstance().getDownloadEntity(url)
                // When the handler has no entity for the URL, the old data is kept but the index
                // is still returned.
                if (newEntity != null) {
                    data.data = newEntity
                }
                return index
            }
        }
        return -1
    }

    override fun onCardItemEvent(type: Int, item: Any?, view: AbsCardItemView?) {
        super.onCardItemEvent(type, item, view)
        // Type 1 is the delete request from a card; other types get only the superclass handling.
        if (type == 1) {
            val entity = item as DownloadEntity?
            val json = entity?.str
            var name: String? = null
            if (!TextUtils.isEmpty(json)) {
                name = GsonHelper.getInstance().fromJson(json, DramaBean::class.java)?.name
            }
            val dialog = SampleDialog(activity!!)
            dialog.setTitleText("删除提示")
            // Uses the DramaBean name when the JSON gives one, otherwise the entity's file name.
            dialog.setContent("确认删除“" + (name ?: entity?.fileName) + "”?")
            dialog.setOnDialogListener(object : SampleDialog.OnDialogListener {
                override fun onResult(bool: Boolean) {
                    if (bool && entity != null) {
                        AriaDownloadHandler.getInstance().cancelTask(entity.id)
                        // The toast and refresh wait 1000 ms after cancelTask, and are skipped if
                        // the view is gone by then.
                        this@FragmentDownloadPager.view?.postDelayed({ onDeleteSuccess(pager = this@FragmentDownloadPager) }, 1000)
                    }
                    // Dismissed on both answers, whether or not a task was cancelled.
                    dialog.dismiss()
                }
            })
            dialog.show()
        }
    }

    private fun onDeleteSuccess(pager: FragmentDownloadPager) {
        CommonToast.getInstance().showToast("删除成功!")
        pager.refreshAsync()
    }

    fun setEditMode(b: Boolean?) {
        // Null counts as false, both for the stored flag and for the cards updated below.
        editMode = b ?: false
        val data = getData() ?: return
        for (i in data.indices) {
            (data[i] as CardItemData).setEditMode(b ?: false)
        }
        // Rebinds the current cards so each one shows its new edit flag.
        reloadData()
    }

    companion object
}
