/*
 * Shows a vertically scrolling banner of single-line marquee texts that are read from
 * ConfigDetailTopTextModel when the view is inflated, and opens the tapped item's URL.
 * onFinishInflate builds one ScrollItemFlowModel per configured text, with the click URL in extra,
 * and registers this view as its own callback. onResult then reads that URL back. The
 * onScrollStart and onScrollEnd pair turns the marquee off while items move and back on
 * afterwards. An attached RecyclerView gets a 40dp top padding only while the banner is visible.
 */
package com.galvivo.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvivo.net.data.ConfigDetailTopTextModel
import com.galvivo.utils.CommomListener
import com.galvivo.utils.system.CommonUtils
import com.galvivo.utils.system.UIUtils
import com.galvivo.views.scroll_text.ScrollItemFlowModel
import com.galvivo.views.scroll_text.ScrollItemFlowView
import com.galvivo.views.scroll_text.ScrollTextView

import org.qcode.qskinloader.base.utils.CollectionUtils

class DetailTopScrollTextView : ScrollTextView, CommomListener.Callback {

    // Size of one dp in pixels
    private val density = UIUtils.dp2px(context, 1)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun isFocused(): Boolean = true

    /**
     * Each row needs single line, focusable and horizontally scrolling for the MARQUEE ellipsize
     * to animate, and it has 20dp padding on each side.
     */
    override fun getScrollItemFlowView(): ScrollItemFlowView {
        val itemView = super.getScrollItemFlowView()
        itemView.setPadding(density * 20, 0, density * 20, 0)
        itemView.marqueeRepeatLimit = Integer.MAX_VALUE
        itemView.isFocusable = true
        itemView.ellipsize = TextUtils.TruncateAt.MARQUEE
        itemView.setSingleLine()
        itemView.textSize = 12f
        itemView.setTextColor(resources.getColor(R.color.color_black))
        itemView.isFocusableInTouchMode = true
        itemView.setHorizontallyScrolling(true)
        return itemView
    }

    /**
     * A null object is ignored; otherwise the cast expects extra to hold the clickUrl string
     * stored in onFinishInflate.
     */
    override fun onResult(code: Int, `object`: Any?) {
        if (`object` != null) {
            val flow = `object` as ScrollItemFlowModel
            val clickUrl = flow.extra as String
            CommonUtils.openUrl(context, clickUrl)
        }
    }

    override fun shouldAutoStart(): Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        setCallback(this)
        val model = ConfigDetailTopTextModel.load()
        // Visibility is only ever set to VISIBLE here, so a missing, switched-off or empty config
        // leaves the view's XML visibility unchanged.
        if (model != null && model.switchOn && !CollectionUtils.isEmpty(model.txts)) {
            visibility = View.VISIBLE
            val items = ArrayList<ScrollItemFlowModel>()
            for (one in model.txts) {
                items.add(ScrollItemFlowModel(one.txt, one.clickUrl))
            }
            // The config interval is multiplied by 1000, so 3 becomes 3000.
            val interval = model.interval.toInt() * 1000
            this.setItems(items, 0, interval)
            // The recyclerView setter applies the same padding, so it works whichever of the two
            // runs first.
            recyclerView?.setPadding(0, density * 40, 0, 0)
        }
    }

    override fun onScrollStart() {
        super.onScrollStart()
        val childCount = childCount
        if (childCount > 0) {
            var i = 0
            // Loops over every direct child; onScrollEnd restores MARQUEE with the same loop.
            while (true) {
                val view = getChildAt(i)
                if (view is TextView) {
                    view.ellipsize = null
                }
                if (++i >= childCount) {
                    break
                }
            }
        }
    }

    override fun onScrollEnd() {
        super.onScrollEnd()
        val childCount = childCount
        if (childCount > 0) {
            var i = 0
            while (true) {
                val view = getChildAt(i)
                if (view is TextView) {
                    view.ellipsize = TextUtils.TruncateAt.MARQUEE
                }
                if (++i >= childCount) {
                    break
                }
            }
        }
    }

    /**
     * The padding is applied only if the banner is already visible when the RecyclerView is
     * assigned.
     */
    var recyclerView: RecyclerView? = null
        set(value) {
            field = value
            if (visibility == View.VISIBLE) {
                field?.setPadding(0, density * 40, 0, 0)
            }
        }
}
