/*
 * Plays a vertical feed of short dramas, one full-page card at a time, with a single shared player
 * view that moves to whichever card snaps into place. initViews wires a PagerSnapHelper whose
 * callbacks feed onSnapPositionChanged, then builds the player and its ShortPlayerController. It
 * loads page 1 only after the layout has been measured. Responses become SnapFullVideoCardImpl
 * cards. When a new card becomes current, the player is attached to it, a playback record is
 * saved, and more data is requested as the end of the list nears. The paused flag ties resuming in
 * onResume to the tab having been shown.
 */
package com.galvivo.module.shortvideo

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.google.gson.Gson
import com.galvivo.TabHelper
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.base.BaseListFragment
import com.galvivo.bird.R
import com.galvivo.card.SnapFullVideoCardImpl
import com.galvivo.db.service.VideoFollowService
import com.galvivo.db.service.VideoRecordService
import com.galvivo.event.TabEvent
import com.galvivo.module.ITabFragment
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.RespDrama
import com.galvivo.player.BaseVideoPlayerView
import com.galvivo.player.CoreVideoPlayer
import com.galvivo.user.event.UserEvent
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.system.SystemProperty
import com.galvivo.utils.utils.GsonWrapper
import com.galvivo.views.StatefulLayout

import java.util.HashMap

open class FragmentPagePlayer : BaseListFragment(), ITabFragment {

    private var mPlayerView: BaseVideoPlayerView? = null
    private lateinit var mShortPlayerController: ShortPlayerController

    private var gson: Gson? = null
    /**
     * Starts true, so onResume does not resume playback until onFragmentShown has cleared it.
     */
    private var paused = true
    private var currentCard: SnapFullVideoCardImpl? = null
    /**
     * The card the player was last attached to. Repeated snap reports for the same card are
     * compared against it, so they neither reattach the player nor record playback again.
     */
    private var previewCard: SnapFullVideoCardImpl? = null


    companion object {
        /**
         * Companion values shared by every instance, including FragmentPlayer, which writes them
         * too. They are set after measuring and before the first page is loaded.
         */
        var pageHeight: Int = 0
        var pageWidth: Int = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_page_player
    }

    override fun initViews() {
        gson = GsonWrapper.getGson()

        val snapHelper: SnapHelper = object : PagerSnapHelper() {
            // Reports the view found when scrolling settles, so a card becomes current however the
            // scroll ends.
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
                val snapView = super.findSnapView(layoutManager)
                if (snapView != null && layoutManager != null) {
                    onSnapPositionChanged(layoutManager, layoutManager.getPosition(snapView))
                }
                return snapView
            }

            override fun findTargetSnapPosition(
                layoutManager: RecyclerView.LayoutManager?,
                velocityX: Int,
                velocityY: Int
            ): Int {
                // On a fling the target is reported before the scroll finishes, and findSnapView
                // may report it again later, which previewCard filters out. A position with no
                // laid-out view is ignored by onSnapPositionChanged.
                val targetPosition =
                    super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                onSnapPositionChanged(layoutManager, targetPosition)
                return targetPosition
            }
        }
        listHelper.recyclerView.isNestedScrollingEnabled = false
        snapHelper.attachToRecyclerView(listHelper.recyclerView)


        mPlayerView = object : BaseVideoPlayerView(context) {
            override fun isDanmuEnabled(): Boolean {
                return false
            }
        }
        mPlayerView?.player?.setAspectRatio(3)
        mShortPlayerController = ShortPlayerController(context)

        mPlayerView?.setCustomController(mShortPlayerController)
        mPlayerView?.setupController(4)

        // Tapping the controller's mask toggles play or pause through the current card, not
        // through the player directly.
        mShortPlayerController.viewMask.setOnClickListener {
            currentCard?.togglePlayPause()
        }

        // Posted so the sizes are read after layout. The height drops the top and bottom padding
        // set in applyWindowInsets, and loading waits until both values are written.
        view?.post {
            pageWidth = view?.findViewById<StatefulLayout>(R.id.layout_state)!!.measuredWidth
            pageHeight = view?.findViewById<StatefulLayout>(R.id.layout_state)!!.measuredHeight - view!!.paddingBottom - view!!.paddingTop
            listHelper.loadPage(1, true)
        }
    }

    override fun getRequestUrl(): String? {
        // Page size, page number and type are fixed in the URL, and getRequestParams adds nothing
        // to them.
        return "api/v3/drama/getShortVideo?pagesize=20&page=1&typeId=40&orderBy=vod_id";
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return true
    }

    override fun getRequestParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        return params
    }

    override fun getCardFactory(): ICardItemFactory<CardItemData, AbsCardItemView?> {
        return object : ICardItemFactory<CardItemData, AbsCardItemView?> {
            override fun createCard(context: Context?, viewType: Int): SnapFullVideoCardImpl {
                return SnapFullVideoCardImpl(context)
            }

            override fun createCardView(
                context: Context?,
                viewType: Int,
                detail: Boolean
            ): AbsCardItemView {
                return SnapFullVideoCardImpl(context)
            }
        }
    }

    override fun parseResponse(content: String?): MutableList<CardItemData> {
        val items = mutableListOf<CardItemData>()
        // gson is set in initViews, which must run first. A null response, data or list gives an
        // empty result, and each list entry is wrapped in a CardItemData with 0 as its first
        // argument.
        val resp = gson!!.fromJson<RespDrama>(content, RespDrama::class.java)
        if (resp?.data != null && resp.data.list != null) {
            resp.data.list.forEachIndexed { index, bean ->
                items.add(CardItemData(0, bean))
            }
        }
        return items
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        // Snap callbacks fire only on scrolling, so after the first page the card at position 0 is
        // made current by hand. The 600 ms delay lets the list lay out its children first, since a
        // missing view makes the call do nothing.
        if (listHelper.isFirstPage) {
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView?.postDelayed({
                resetSnap()
            }, 600)
        }
    }

    override fun onLoadFailed(errorCode: Int, e: Throwable) {
        // Shows the error state only when nothing has loaded yet, so a failed later page keeps the
        // list already on screen.
        if (listHelper.dataList.isEmpty()) {
            listHelper.statefulLayout.showError()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!paused) {
            mPlayerView?.resume()
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses without touching paused, so onResume resumes playback if the tab had been shown.
        mPlayerView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPlayerView?.stop()
    }

    override fun onUserEvent(userEvent: UserEvent?) {

    }

    override fun onTabEvent(tabEvent: TabEvent?) {

    }

    override fun onBackPressed(): Boolean {
        return false
    }

    open fun applyWindowInsets() {
        // Top padding is the status bar height and bottom padding is the tab bar height.
        // pageHeight subtracts both.
        view?.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight(activity))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()
    }

    override fun onFragmentHidden() {
        mPlayerView?.pause()
        paused = true
    }

    override fun onFragmentShown() {
        mPlayerView?.resume()
        paused = false
    }

    /**
     * 将吸附位置上的卡片设为当前卡片
     */
    private fun onSnapPositionChanged(
        layoutManager: RecyclerView.LayoutManager?,
        targetPosition: Int
    ) {
        // A missing view, or one that is not a card, leaves all state unchanged.
        val targetChild = layoutManager?.findViewByPosition(targetPosition)
        if (targetChild is SnapFullVideoCardImpl) {
            currentCard = targetChild
            // 切换当前显示卡片
            for (index in 0 until layoutManager.childCount) {
                val child = layoutManager.getChildAt(index)
                val card = child as SnapFullVideoCardImpl
                card.loadThumbnail()
                if (card != targetChild) {
                    card.showThumbnail()
                }
            }
            // The player moves and a record is saved only when the card actually changes.
            if (previewCard != targetChild) {
                // 当前最顶层View改变了 更新PlayerView的attachView
                targetChild.attachPlayer(mPlayerView!!)
                recordPlayback(targetChild.mDramaBean!!)
            }
            previewCard = targetChild

            if (isLoadMoreEnabled()) {
                val indexOf = listHelper.dataList.indexOf(targetChild.mCardItemData)
                // Fires only when exactly 8 items remain from the target onward. With 20 loaded,
                // index 12 gives 20 - 12 = 8 and asks for more, while index 11 or 13 does not.
                if (listHelper.dataList.size - indexOf == 8) {
                    listHelper.loadMore()
                }
            }
        }
    }

    private fun recordPlayback(bean: DramaBean?) {
        // Position and duration are read from the player when the card changes, right after
        // attachPlayer.
        val player: CoreVideoPlayer? = mPlayerView?.player
        if (player == null || bean == null) {
            return
        }
        // Only the first video of the drama is recorded; a null or empty list of videos ends in a
        // null path.
        val videoBean = bean.videos?.firstOrNull()
        val path = videoBean?.path
        // Follow entries are refreshed only for dramas already followed, and then with zero
        // position and duration. The watch record is saved every time.
        if (VideoFollowService.getFollow(bean.id) != null) {
            VideoFollowService.saveFollow(bean, path, 0f, 0f)
        }
        VideoRecordService.saveRecord(
            bean,
            path,
            player.currentPosition.toFloat(),
            player.duration.toFloat()
        )
    }

    private fun resetSnap() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
        // Treats position 0 as the snapped position. It is used once the first page has loaded.
        onSnapPositionChanged(recyclerView?.layoutManager, 0)
    }
}
