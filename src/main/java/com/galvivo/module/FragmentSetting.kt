/*
 * Settings screen that wires the rows of fragment_setting to this fragment's onClick, which drives
 * cache clearing, the screen-lock dialog, account binding and account switching. A young-mode
 * switch persists its state as 1 or 0 under KEY_YOUNG_MODE in SPTools. The logout entry is shown
 * only for a logged-in user, and the screen-lock row only when the global config flag is true.
 * Cache clearing runs on a thread pool and posts its success toast back to the UI thread, and the
 * companion start opens the fragment inside CommonFragmentActivity.
 */
package com.galvivo.module

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvivo.base.BaseFragment
import com.galvivo.base.CommonFragmentActivity
import com.galvivo.bird.R
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.engineer.EngineerHelper
import com.galvivo.global.GlobalConfig
import com.galvivo.module.personal.ActivityLoginV2
import com.galvivo.net.CacheManager
import com.galvivo.plugin.ComponentManager
import com.galvivo.plugin.provider.IThunderProvider
import com.galvivo.third.screen_lock.ScreenLockHelper
import com.galvivo.user.UserBindActivity
import com.galvivo.user.UserProvider
import com.galvivo.utils.BaseConst
import com.galvivo.utils.file.FileUtils
import com.galvivo.utils.global.SPTools
import com.galvivo.utils.system.AppUtils
import com.galvivo.utils.thread.ThreadPools
import com.galvivo.utils.thread.UIHandlerUtils
import com.galvivo.views.SampleDialog
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.SwitchView
import java.io.File

class FragmentSetting : BaseFragment(), View.OnClickListener {

    override fun getLayoutId() = R.layout.fragment_setting

    override fun initViews() {
        // Title and back ids come from other modules' R classes; if the layout lacks them
        // findViewById returns null and the safe calls skip the setup.
        val titleTextView = view?.findViewById<TextView>(com.galvivo.danmu.R.id.tv_title)
        titleTextView?.setText(R.string.app_settings)

        val backView = view?.findViewById<View>(com.galvivo.adv.R.id.image_back)
        backView?.setOnClickListener(this)

        val layoutClear = view?.findViewById<RelativeLayout>(R.id.layout_clear)
        layoutClear?.setOnClickListener(this)

        val layoutAccount = view?.findViewById<RelativeLayout>(R.id.layout_account)
        layoutAccount?.setOnClickListener(this)

        val layoutSwitchAccount = view?.findViewById<RelativeLayout>(R.id.layout_login)
        layoutSwitchAccount?.setOnClickListener(this)

        val layoutAccount2 = view?.findViewById<RelativeLayout>(R.id.layout_account)
        layoutAccount2?.setOnClickListener(this)

        val switchView = view?.findViewById<SwitchView>(R.id.switch_young)
        val sharedTools = SPTools.getInstance()
        // Stored as an int: 1 means on, and any other value, including the default 0 when unset,
        // shows the switch off.
        val savedMode = sharedTools.getInt(KEY_YOUNG_MODE, 0)
        switchView?.setOpened(savedMode == 1)
        switchView?.setOnStateChangedListener(object: SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: View?) {
                // The switch state is set explicitly before 1 is saved, so the UI and the stored
                // value agree.
                val switchView = this@FragmentSetting.view?.findViewById<SwitchView>(R.id.switch_young)
                switchView?.setOpened(true)
                CommonToast.getInstance().showToast("青少年模式已打开")
                SPTools.getInstance().putInt(KEY_YOUNG_MODE, 1)
            }

            override fun toggleToOff(view: View?) {
                val switchView = this@FragmentSetting.view?.findViewById<SwitchView>(R.id.switch_young)
                switchView?.setOpened(false)
                CommonToast.getInstance().showToast("青少年模式已关闭")
                SPTools.getInstance().putInt(KEY_YOUNG_MODE, 0)
            }
        })


        // Login state is read once here; afterwards only the confirm path below changes the logout
        // visibility, hiding it after logout.
        val isLogin = UserProvider.getInstance().isLogin
        val tvLogout = view?.findViewById<TextView>(R.id.tv_logout)
        tvLogout?.visibility = if (isLogin) View.VISIBLE else View.GONE

        if (isLogin) {
            tvLogout?.setOnClickListener { _ ->

                val dialog = SampleDialog(context!!)
                dialog.show()
                dialog.setTitle(getString(R.string.tip))
                dialog.setContent(getString(R.string.tip_is_logout))
                dialog.setSubmitText(getString(com.galvivo.adv.R.string.pref_confirm))
                dialog.setCancelText(getString(com.galvivo.adv.R.string.pref_cancel))
                // The dialog is dismissed whatever the result; only a true result logs out and
                // hides the logout text.
                dialog.setOnDialogListener { confirm ->
                    dialog.dismiss()
                    if (confirm) {
                        UserProvider.getInstance().logout()
                        val logoutTextView = view?.findViewById<TextView>(R.id.tv_logout)
                        logoutTextView?.visibility = View.GONE
                    }
                }
            }
        }

        val layoutScreenLock = view?.findViewById<RelativeLayout>(R.id.layout_screen_lock)
        layoutScreenLock?.setOnClickListener(this)
        val tvVersion = view?.findViewById<TextView>(R.id.tv_version)
        // For example, a version name of 1.2.3 is shown as V1.2.3.
        tvVersion?.text = "V" + AppUtils.getVersionName(requireContext())
        // A missing config key defaults to false, so the screen-lock row stays hidden unless the
        // flag is explicitly true.
        layoutScreenLock?.visibility = if (!GlobalConfig.getInstance().getBoolean("config.app.screenlock", false)) View.GONE else View.VISIBLE

        val tvVession = view?.findViewById<View>(R.id.tv_version)
        // tv_version is looked up again and force-unwrapped, so initViews throws if the layout has
        // no such view.
        EngineerHelper.attach(tvVession!!)
    }

    override fun onClick(view: View?) {
        // view!! throws on a null click source; ids with no branch fall to else and do nothing.
        when (view!!.id) {
            com.galvivo.adv.R.id.image_back -> {
                activity?.finish()
            }
            R.id.layout_clear -> {
                showClearCacheDialog()
            }
            R.id.layout_screen_lock -> {
                // The dialog result is passed straight through: a true result enables the
                // screen-lock switch, false disables it.
                val dialog = SampleDialog(context!!)
                dialog.show()
                dialog.setTitle("锁屏设置")
                dialog.setContent("如果锁屏没有出来，不要着急咧，先检查下是否允许锁屏权限")
                dialog.setSubmitText("开启")
                dialog.setCancelText("关闭")
                dialog.setOnDialogListener { confirm ->
                    dialog.dismiss()
                    ScreenLockHelper.setSwitchEnabled(confirm)
                }
            }
            R.id.layout_account -> {
                UserBindActivity.start(context!!)
            }
            R.id.layout_login -> {
                // Unlike the other branches, context is passed without !!, leaving a null context
                // to ActivityLoginV2.start.
                ActivityLoginV2.start(context, getString(R.string.switch_account))
            }
            else -> Unit
        }
    }

    /**
     * activity!! throws if detached. Clearing starts only on a positive result, and the dialog is
     * dismissed in both cases after that.
     */
    private fun showClearCacheDialog() {
        val activity = activity!!
        val dialog = SampleDialog(activity)
        dialog.setTitle("温馨提示")
        dialog.setContent("清除缓存后，所有正在下载和完成下载的视频和记录都会被删除，你确定要清除吗？")
        dialog.setSubmitText("确认清理")
        dialog.show()
        dialog.setOnDialogListener { positive ->
            if (positive) {
                clearAllCache()
            }
            dialog.dismiss()
        }
    }

    /**
     * Shows a toast at once, then runs every deletion step in order on a pool thread, keeping file
     * I/O off the UI thread: thunder tasks, internal cache and Aria tasks are removed before the
     * download, disk-cache, history and draft directories are deleted.
     */
    private fun clearAllCache() {
        CommonToast.showText("正在后台清理")
        ThreadPools.getInstance().execute {

            // 删除所有迅雷任务
            val provider = ComponentManager.getInstance()
                .getProvider(IThunderProvider::class.java)
            // If no provider is returned, thunder task deletion is skipped and the remaining steps
            // still run.
            provider?.deleteAllTask()
            // 清除缓存
            CacheManager.clearInternalCache(null)
            // 删除所有 Aria 任务
            AriaDownloadHandler.getInstance().cancelAllTasks()
            // 清除下载目录
            FileUtils.deleteFiles(File(BaseConst.getDownloadDir()), false)
            // 清除磁盘缓存目录
            FileUtils.deleteFiles(File(BaseConst.getDiskCacheDir()), false)
            // 清除历史收藏数据目录
            FileUtils.deleteFiles(File(BaseConst.getHistoryDataDir()), false)
            // 清除草稿目录
            FileUtils.deleteFiles(File(BaseConst.getDraftDir()), false)
            // 提示用户
            UIHandlerUtils.getInstance().post { showClearSuccessToast() }
        }
    }

    private fun showClearSuccessToast() {
        CommonToast.showText("清理成功！")
    }

    companion object {

        /**
         * 青少年模式开关
         */
        private const val KEY_YOUNG_MODE = "sp_key_young_mode"

        @JvmStatic
        public fun start(context: Context?) {
            CommonFragmentActivity.start(context, FragmentSetting::class.java, null)
        }

    }

}
