/*
 * Pager host for the download screen, with two FragmentDownloadPager tabs titled by
 * DownloadTitleView: "下载中" (tag 0) and "已下载" (tag 1). It asks MaxAdsManager to load or show the
 * download ad once its view exists. ActivityDownloadAria forwards edit mode here, and
 * refreshDownloadedTitle writes the completed task count into the second tab's title.
 */
package com.galvivo.module.download.aria

import android.os.Bundle
import android.view.View
import com.galvivo.bird.R
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.feature.ads.MaxAdsManager
import com.galvivo.views.fragment.PagerHostFragment
import com.galvivo.views.fragment.PagerTag

class FragmentDownloadHost : PagerHostFragment<DownloadTitleView>() {

    override fun getLayoutId(): Int = R.layout.fragment_download_host

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MaxAdsManager.getInstance().loadOrShowDownloadAd(activity)
    }

    override fun initContent() {
        // Cleared first so that calling initContent again does not add duplicate tabs.
        pagers.clear()
        pagers.add(FragmentDownloadPager().apply { setPagerTag(PagerTag("下载中", 0)) })
        pagers.add(FragmentDownloadPager().apply { setPagerTag(PagerTag("已下载", 1)) })
        setPagers(pagers)
    }

    fun setEditMode(edit: Boolean) {
        // Every pager is cast to FragmentDownloadPager, the only type initContent adds.
        pagers.forEach { (it as FragmentDownloadPager).setEditMode(edit) }
    }

    fun refreshDownloadedTitle() {
        if (!titleViews.isNullOrEmpty()) {
            // Index 1 is the "已下载" tab, added second in initContent; its count comes from
            // AriaDownloadHandler's completeTaskCount.
            titleViews!![1]?.updateDownloadedCount(AriaDownloadHandler.getInstance().completeTaskCount)
        }
    }
}
