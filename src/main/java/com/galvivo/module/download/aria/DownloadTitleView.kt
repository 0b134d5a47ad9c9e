/*
 * Tab title view used by FragmentDownloadHost for its pagers. It shows the pager tag's name in
 * tv_title, can append a count in parentheses, and blends the title colour with the scroll
 * fraction.
 */
package com.galvivo.module.download.aria

import android.content.Context
import android.widget.TextView
import com.galvivo.bird.R
import com.galvivo.views.fragment.PagerTag
import com.galvivo.views.fragment.PagerTitleView

/**
 * 下载列表 Tab 标题
 */
class DownloadTitleView @JvmOverloads constructor(
    context: Context
) : PagerTitleView(context) {

    override fun getLayoutId(): Int = R.layout.download_title_view

    override fun initView() {
    }

    override fun getMeasureWidthPercent(): Float = 0.5f

    override fun onPageSelected(
        selected: Boolean?,
        tag: PagerTag?
    ) {
    }

    override fun onSetPagerTag(pagerTag: PagerTag) {
        // Shows the bare name with no count.
        findViewById<TextView>(R.id.tv_title).text = pagerTag.name
    }

    /**
     * Rebuilds the text from pagerTag.name each time, so repeated calls replace the count rather
     * than adding to it; for example, a count of 3 gives "已下载(3)".
     */
    fun updateDownloadedCount(count: Int) {
        findViewById<TextView>(R.id.tv_title).text = pagerTag.name + "(" + count + ")"
    }


    /**
     * When fraction is 1 (selected) the title is fully orange, and when it is 0 it is grey.
     */
    override fun onScrolling(fraction: Float) {
        super.onScrolling(fraction)
        // 标题颜色随滑动比例在灰色与橙色之间渐变
        findViewById<TextView>(R.id.tv_title).setTextColor(
            mixColors(
                0x666666,
                0xFF7200, 1 - fraction
            )
        )
    }
}
