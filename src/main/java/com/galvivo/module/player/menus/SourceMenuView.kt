/*
 * Shows an anchored pop-up list of a drama's video sources when this view is tapped, and reports
 * the source the user picks. Each tap builds a new PopMenuView as wide as this view and hands it
 * to the shared PopMenuManager, along with an adapter over videos. The menu is then kept in
 * popMenu. The adapter styles each row by its isSelected flag. A row click rewrites the
 * tv_source_name label and posts a PlayerEpisodeSelectedEvent on the default EventBus. videos must
 * be assigned before the tap, because the list is read only while the menu is being built.
 */
package com.galvivo.module.player.menus

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.galvivo.base.BaseLayout
import com.galvivo.bird.R
import com.galvivo.event.PlayerEpisodeSelectedEvent
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.views.popmenu.PopMenuAdapter
import com.galvivo.views.popmenu.PopMenuManager
import com.galvivo.views.popmenu.PopMenuView
import com.galvivo.views.widgets.TextDrawableView

import org.greenrobot.eventbus.EventBus

class SourceMenuView(context: Context, attrs: AttributeSet) : BaseLayout(context, attrs) {

    private var popMenu: PopMenuView<DramaVideosBean>? = null
    var videos: List<DramaVideosBean>? = null
    private var selectedVideo: DramaVideosBean? = null

    var dramaBean: DramaBean? = null

    override fun getLayoutId(): Int {
        return R.layout.source_menu_view
    }

    override fun initView(contentView: View?) {
        // The whole layout is the tap target, and every tap builds and shows a fresh menu.
        setOnClickListener { onViewClicked(it) }
    }

    private fun onViewClicked(v: View) {
        val menuManager = PopMenuManager.getInstanceLazy()
        val menuView = object : PopMenuView<DramaVideosBean>(context) {
            override fun getItemLayoutParams(): LinearLayout.LayoutParams? {
                // Rows take this view's current width, so the menu is exactly as wide as the
                // anchor it opens from.
                return LinearLayout.LayoutParams(this@SourceMenuView.width, LinearLayout.LayoutParams.WRAP_CONTENT)
            }

            override fun getLayoutId(): Int {
                return R.layout.source_menu_selector_layout;
            }

        }
        menuManager.showAnchored(this, 0, dp * -10,
            0,
            menuView,
            object : PopMenuAdapter<DramaVideosBean>() {
                override fun bindView(itemView: View, data: DramaVideosBean, position: Int) {
                    val tvTitle = itemView.findViewById<TextView>(R.id.tv_1)
                    val tvSubTitle = itemView.findViewById<TextView>(R.id.tv_2)
                    // A null titleOld falls back to a fixed placeholder string, and the click
                    // handler below uses the same fallback for the label.
                    tvTitle.text = data.titleOld ?: "未知"
                    tvSubTitle.text = data.sourceCn

                    tvTitle.isSelected = data.isSelected
                    tvSubTitle.isSelected = data.isSelected

                    // Selected rows get bold text, a white title and a red source line at 12 and
                    // 18 sp. Other rows use regular grey text at 10 and 14 sp.
                    if (data.isSelected) {
                        tvTitle.typeface = Typeface.DEFAULT_BOLD
                        tvTitle.setTextColor(resources.getColor(com.galvivo.adv.R.color.color_white))

                        tvSubTitle.typeface = Typeface.DEFAULT_BOLD
                        tvSubTitle.setTextColor(resources.getColor(com.galvivo.adv.R.color.color_red))

                        tvTitle.textSize = 12f
                        tvSubTitle.textSize = 18f
                    } else {
                        tvTitle.typeface = Typeface.DEFAULT
                        tvTitle.setTextColor(resources.getColor(com.galvivo.adv.R.color.color_ff666666))

                        tvSubTitle.typeface = Typeface.DEFAULT
                        tvSubTitle.setTextColor(resources.getColor(com.galvivo.adv.R.color.color_ff666666))

                        tvTitle.textSize = 10f
                        tvSubTitle.textSize = 14f
                    }

                    val viewLine = itemView.findViewById<View>(com.galvivo.adv.R.id.view_line)

                    // Hides the divider under the last row, so with 5 items only position 4 hides
                    // it. With no data list the size falls back to 1, so position 0 hides it
                    // instead.
                    viewLine.visibility = if (position == (getDataList()?.size ?: 1) - 1) View.GONE else View.VISIBLE
                }

                override fun createItemView(): View {
                    return LayoutInflater.from(context).inflate(R.layout.source_menu_selector_layout_item, null)
                }

                override fun onItemClick(view: View, videosBean: DramaVideosBean, position: Int) {
                    // Clicking the entry equal to selectedVideo returns at once, with no label
                    // change and no event posted.
                    if (selectedVideo == videosBean) {
                        return
                    }

                    // find tv and set title
                    val tvSourceName = findViewById<TextDrawableView>(R.id.tv_source_name)
                    // The label reads the title, a middle dot, then sourceCn, so title A with
                    // source B shows "A·B".
                    tvSourceName?.text = (videosBean.titleOld ?: "未知") + "·" + videosBean.sourceCn

                    // The menu changes no player state itself, and the choice leaves it only
                    // through this event.
                    EventBus.getDefault().post(PlayerEpisodeSelectedEvent(videosBean))
                }

            }.also {
                // When videos is null the adapter receives no data list.
                if (videos != null) {
                    it.setDataList(videos!!)
                }
            }, )

        popMenu = menuView
    }
}
