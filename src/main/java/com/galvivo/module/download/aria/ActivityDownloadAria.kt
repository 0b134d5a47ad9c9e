/*
 * Hosts the download manager screen. It wires the toolbar buttons, registers on EventBus and can
 * add a download from a "url" intent extra, then posts CreateDownloadTaskEvent. Edit mode lives
 * only in the edit button's selected flag. setEditState flips that flag, opens or closes the
 * drawer, and passes the mode to FragmentDownloadHost. The drawer callbacks then reposition the
 * storage info layout. Select-all and delete act on the CardItemData lists of the host's
 * FragmentDownloadPager tabs, cancel the matching download tasks through AriaDownloadHandler, and
 * reload those pagers.
 */
package com.galvivo.module.download.aria

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.arialyy.aria.core.download.DownloadEntity
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adv.views.AdvInterstitialDialog
import com.galvivo.base.BaseActivity
import com.galvivo.bird.R
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.event.CreateDownloadTaskEvent
import com.galvivo.event.EditEvent
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.file.FileUtils
import com.galvivo.utils.utils.IntentUtils
import com.galvivo.views.LayoutStorageInfo
import com.galvivo.views.SampleDialog
import com.galvivo.views.download.DialogDownloadAdd
import com.galvivo.views.fragment.IPagerFragment
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.TextDrawableView
import com.galvivo.views.widgets.drawer.DrawerListener
import com.galvivo.views.widgets.drawer.DrawerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 下载管理 Activity
 */
class ActivityDownloadAria : BaseActivity(), View.OnClickListener {
    /**
     * Found in initView from the layout; stays null if that fragment is absent, which is why every
     * use goes through ?. or an early return.
     */
    private var downloadHost: FragmentDownloadHost? = null
    /**
     * Overwritten by every handled intent, with null when the intent has no "url" extra.
     */
    private var downloadUrl: String? = null
    /**
     * Passed to DrawerView open/close in setEditState; each callback recalculates the margin only
     * when the edit flag matches the drawer's new state (closed while not editing, opened while
     * editing).
     */
    private val drawerListener: DrawerListener = object : DrawerListener {
        override fun onDrawerClosed(v: View) {
            if (!findViewById<TextDrawableView>(R.id.iv_edit).isSelected) {
                updateStorageInfoMargin()
            }
        }

        override fun onDrawerOpened(v: View) {
            if (findViewById<TextDrawableView>(R.id.iv_edit).isSelected) {
                updateStorageInfoMargin()
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        // Paired with unregister in onDestroy; EditEvent is only delivered while registered.
        EventBus.getDefault().register(this)
        findViewById<LinearLayout>(R.id.layout_back)?.setOnClickListener(this)
        findViewById<TextDrawableView>(R.id.iv_start)?.setOnClickListener(this)
        findViewById<TextDrawableView>(R.id.iv_add)?.setOnClickListener(this)
        findViewById<TextDrawableView>(R.id.iv_edit)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_all)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_delete)?.setOnClickListener(this)
        AdvInterstitialDialog.show(this, GlobalApp.getIntegerRes(R.integer.ad_interstitial_download))
        // The nullable cast turns a missing fragment into null instead of an exception.
        downloadHost = supportFragmentManager.findFragmentById(R.id.fragment_download_host) as FragmentDownloadHost?
        if (bundle == null) {
            handleIntent(intent)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layout_back -> finish()
            R.id.iv_start -> {
                val dialog = SampleDialog(this)
                dialog.setTitle("下载提示")
                dialog.setContent("开始全部下载任务?")
                // The listener gets true on confirm; the dialog is dismissed in both cases.
                dialog.setOnDialogListener { confirmed: Boolean ->
                    if (confirmed) {
                        AriaDownloadHandler.getInstance().resumeAllTasks()
                    }
                    dialog.dismiss()
                }
                dialog.show()
            }

            R.id.iv_add -> {
                DialogDownloadAdd.showDialog(this)
            }

            R.id.iv_edit -> {
                // The button's selected flag is the edit state, so each tap flips it.
                val editing = !findViewById<TextDrawableView>(R.id.iv_edit).isSelected
                setEditState(editing)
            }

            R.id.tv_btn_all -> {
                // The button is toggled first and every item is then set to its new state, so one
                // tap selects all items and the next clears them.
                findViewById<TextView>(R.id.tv_btn_all)
                    .setSelected(findViewById<TextView>(R.id.tv_btn_all).isSelected.not())
                // Runs over every tab, not only the visible one; a pager whose getData() is null
                // is skipped and not reloaded.
                downloadHost?.getPagers()?.forEach { pager ->
                    val pagerFragment = pager as FragmentDownloadPager
                    val data: MutableList<CardItemData>? = pagerFragment.getData()
                    data?.let { list ->
                        list.forEach { item ->
                            item.setSelected(findViewById<TextView>(R.id.tv_btn_all).isSelected)
                        }
                        pagerFragment.reloadData()
                    }
                }
                // The label names what the next tap does: "全不选" while everything is selected, "全选"
                // otherwise.
                findViewById<TextView>(R.id.tv_btn_all).setText(
                    if (findViewById<TextView>(R.id.tv_btn_all).isSelected) "全不选" else "全选"
                )
            }

            R.id.tv_btn_delete -> {
                // Only the visible tab is checked; one selected item is enough to show the confirm
                // dialog, none gives a toast.
                val current = downloadHost?.getCurrentPager() as FragmentDownloadPager?
                val selected: CardItemData? = current?.getData()?.firstOrNull { item: CardItemData -> item.isSelected() }
                selected?.let {
                    showDeleteConfirm()
                } ?: run {
                    CommonToast.getInstance().show("至少选中一项！")
                }
            }
        }
    }

    private fun showDeleteConfirm() {
        // If the host or its current pager is missing, nothing happens and no dialog appears.
        val host = downloadHost ?: return
        val currentPager: IPagerFragment = host.getCurrentPager() ?: return
        val dialog = SampleDialog(this)
        dialog.setTitle("删除提示")
        dialog.setContent("确认删除选中项?")
        dialog.setOnDialogListener { confirmed: Boolean ->
            if (confirmed) {
                val pagerFragment = currentPager as FragmentDownloadPager
                // Each selected item's data is cast to DownloadEntity, and its id names the
                // download task to cancel.
                pagerFragment.getData().forEach { item: CardItemData ->
                    if (item.isSelected()) {
                        val task = item.data as DownloadEntity
                        AriaDownloadHandler.getInstance().cancelTask(task.id)
                    }
                }
                pagerFragment.reloadData()
                // Runs 200 ms after the reload on the delete button's view: it toggles the
                // select-all button and its label the same way a tap does, then calls refreshAsync
                // on the same pager.
                findViewById<TextView>(R.id.tv_btn_delete)?.postDelayed({
                    findViewById<TextView>(R.id.tv_btn_all)
                        .setSelected(findViewById<TextView>(R.id.tv_btn_all).isSelected.not())
                    findViewById<TextView>(R.id.tv_btn_all).setText(
                        if (findViewById<TextView>(R.id.tv_btn_all).isSelected) "全不选" else "全选"
                    )
                    pagerFragment.refreshAsync()
                }, 200)
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the register from initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because it touches views; it flips edit mode exactly like
     * tapping the edit button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditEvent(e: EditEvent) {
        val editing = !findViewById<TextDrawableView>(R.id.iv_edit).isSelected
        setEditState(editing)
    }

    /**
     * A url reaches handleIntent from initView (a new activity) and from here (the activity is
     * already running and is brought to the front again).
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent or missing extra yields null, so no download is added.
        val url = intent?.getStringExtra("url")
        downloadUrl = url
        url?.let {
            // Falls back to "未知文件" when the name derived from the url is null or empty, since
            // TextUtils.isEmpty treats both as empty.
            val fileName = FileUtils.getFileName(it).let { n -> if (TextUtils.isEmpty(n)) "未知文件" else n }
            AriaDownloadHandler.getInstance().addDownload(it, fileName, "")
            // Posted once for each url added, after addDownload has been called.
            EventBus.getDefault().post(CreateDownloadTaskEvent())
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_download_aria

    /**
     * The margin is favorite_margin_bottom − storage_layout_hight − 10·dpUnit, cut to an int, with
     * another 10·dpUnit taken off while editing; it is 0 when not editing. Example: 100 px and 20
     * px with dpUnit 3 give 100−20−30 = 50, then 50−30 = 20 px while editing.
     */
    fun updateStorageInfoMargin() {
        val params = findViewById<LayoutStorageInfo>(R.id.layout_storage_info)
            .layoutParams as RelativeLayout.LayoutParams
        var margin = resources.getDimension(R.dimen.favorite_margin_bottom) -
            resources.getDimension(R.dimen.storage_layout_hight)
        margin -= (dpUnit * 10).toFloat()
        val px = margin.toInt()
        params.bottomMargin = if (findViewById<TextDrawableView>(R.id.iv_edit).isSelected) {
            px - (dpUnit * 10)
        } else {
            0
        }
        findViewById<LayoutStorageInfo>(R.id.layout_storage_info).layoutParams = params
    }

    private fun setEditState(editing: Boolean) {
        // The flag is written first; the label, drawer and pager edit mode below all read it back.
        findViewById<TextDrawableView>(R.id.iv_edit).isSelected = editing
        findViewById<TextDrawableView>(R.id.iv_edit).setText(
            if (!editing) "编辑" else "完成"
        )
        if (findViewById<TextDrawableView>(R.id.iv_edit).isSelected) {
            // drawerListener runs when the drawer finishes moving and updates the storage info
            // margin.
            findViewById<DrawerView>(R.id.drawer_view)?.open(drawerListener)
        } else {
            findViewById<DrawerView>(R.id.drawer_view)?.close(drawerListener)
        }
        downloadHost?.setEditMode(findViewById<TextDrawableView>(R.id.iv_edit).isSelected)
    }

    companion object {
        /**
         * Starts without a "url" extra, so handleIntent adds no download.
         */
        fun start(context: Context) {
            IntentUtils.startActivity(
                context,
                Intent(context, ActivityDownloadAria::class.java)
            )
        }

        fun start(context: Context, url: String) {
            val intent = Intent(context, ActivityDownloadAria::class.java)
            // Read back by handleIntent under the same "url" key.
            intent.putExtra("url", url)
            IntentUtils.startActivity(context, intent)
        }
    }
}
