/*
 * Shows a dialog listing the videos that BirdFormatUtils.findSameEpisodeVideos finds for the
 * dialog's drama and chosen videos, and hands a tapped one to a listener. The nested list layout
 * reads mDramaBean and dramaVideos through its selector field, builds its cards locally from
 * parseData, and has no request URL, refresh, load-more or empty view. Card clicks flow back from
 * the layout through selector to the dialog's OnItemClickListener. ownerContext and selector are
 * lateinit, so both must be assigned before the layout creates its manager or parses data.
 */
package com.galvivo.views

import android.app.Dialog
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.adapter.core.ICardItemView
import com.galvivo.base.BaseListHelper
import com.galvivo.base.BaseListLayout
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.utils.BirdFormatUtils

/**
 *  下载选择器 Dialog
 */
class DialogDownloadSelector protected constructor() :
    Dialog(null) {
    interface OnItemClickListener {
        fun onItemClick(selector: DialogDownloadSelector, dramaVideos: DramaVideosBean?)
    }

    /**
     * lateinit, so parseData throws if the list loads before a drama is assigned.
     */
    private lateinit var mDramaBean: DramaBean
    /**
     * Passed to findSameEpisodeVideos together with the drama, so it decides which episode's
     * videos are listed.
     */
    private var dramaVideos: DramaVideosBean? = null
    private var itemClickListener: OnItemClickListener? = null

    class DialogDownloadSelectorListLayout protected constructor() : BaseListLayout(null) {

        override fun getCardFactory(): ICardItemFactory<*, out ICardItemView<*>> {
            return CardFactoryImpl.getInstance()
        }

        public override fun getRequestType(): BaseListHelper.RequestType {
            return BaseListHelper.RequestType.REQUEST_LOCAL
        }

        public override fun getLayoutManager(): RecyclerView.LayoutManager {
            return LinearLayoutManager(ownerContext)
        }

        override fun isRefreshEnabled(): Boolean {
            return false
        }

        /**
         * The data argument is ignored. The list comes only from the selector's drama and videos.
         * It is null when findSameEpisodeVideos returns null, and empty when that call finds
         * nothing.
         */
        override fun parseData(data: String?): List<CardItemData>? {

            // 根据下载选项的不同，选择有资源的视频播放地址
            val videos =
                BirdFormatUtils.findSameEpisodeVideos(selector.mDramaBean, selector.dramaVideos)?.map { CardItemData(56,it) }?.toList()
            return videos
        }

        override fun onCardItemClick(cardType: Int, cardData: Any?, cardView: AbsCardItemView?) {
            super.onCardItemClick(cardType, cardData, cardView)
            // cardData is cast to DramaVideosBean?, so every card in this list must carry that
            // type or null, or the click throws ClassCastException.
            selector.itemClickListener?.onItemClick(selector,cardData as DramaVideosBean?)
        }

        override fun isLoadMoreEnabled(): Boolean {
            return false
        }

        override fun getRequestUrl(): String? {
            return null
        }

        override fun onLoadFinished() {
        }

        override fun isEmptyViewEnabled(): Boolean {
            return false
        }


        /**
         * Read by getLayoutManager, so it must be set before the layout builds its RecyclerView.
         */
        internal lateinit var ownerContext: Context
        /**
         * Gives parseData and onCardItemClick access to the dialog's private drama, videos and
         * listener.
         */
        internal lateinit var selector: DialogDownloadSelector

    }

    companion object
}
