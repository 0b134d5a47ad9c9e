/*
 * Presents one drama as a full-page card in a paged short-video player, showing its cover and
 * hosting a shared BaseVideoPlayerView. bindData stores the drama and loads the cover, so it must
 * run before attachPlayer or loadThumbnail. attachPlayer pauses the player, registers this card
 * for status callbacks and wires tap-to-toggle. It then moves the player into the wrapper on a
 * posted runnable and plays the first video. Player status codes drive the loading spinner, the
 * thumbnail, the pause icon and the isPlaying flag.
 */
package com.galvivo.card

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.bird.R
import com.galvivo.extension.removeFromParent
import com.galvivo.extension.setVisibleOrGone as setVisible
import com.galvivo.module.shortvideo.FragmentPagePlayer
import com.galvivo.net.data.DramaBean
import com.galvivo.player.BaseVideoPlayerView
import com.galvivo.player.PlayerAdapter
import com.galvivo.utils.BirdImageLoader
import com.galvivo.utils.debug.DLog
import com.galvivo.views.widgets.loading.DYLoadingView

class SnapFullVideoCardImpl : AbsCardItemView, PlayerAdapter.OnPlayerStatusListener {

    /**
     * lateinit: loadThumbnail and playFirstEpisode throw UninitializedPropertyAccessException if
     * bindData has not run.
     */
    lateinit var mDramaBean: DramaBean
    private var videoPlayer: BaseVideoPlayerView? = null
    /**
     * Chooses between pause and resume on a tap; togglePlayPause flips it and the status handling
     * resets it.
     */
    private var isPlaying = true
    /**
     * 包装卡片数据的
     */
    var mCardItemData: CardItemData? = null

    constructor(context: Context?) : super(context)

    override fun getLayoutId(): Int {
        return R.layout.snap_full_video_card_impl
    }

    /**
     * Sizes the content to FragmentPagePlayer's page dimensions as they are when the view is
     * initialised, so later changes to those values are not picked up.
     */
    override fun initView(v: View?) {
        val layoutContent: FrameLayout = findViewById(R.id.layout_content)
        val layoutParams = layoutContent.layoutParams as RelativeLayout.LayoutParams

        // 动态设置宽度和高度
        layoutParams.width = FragmentPagePlayer.pageWidth  // 设置新的宽度
        layoutParams.height = FragmentPagePlayer.pageHeight // 设置新的高度

        // 重新设置布局参数
        layoutContent.layoutParams = layoutParams
    }
    override fun bindData(data: CardItemData?) {
        this.mCardItemData = data
        // Throws a NullPointerException on null data and a ClassCastException if the payload is
        // not a DramaBean.
        this.mDramaBean = data!!.data as DramaBean
        //设置封面
        BirdImageLoader.loadImageWithPlaceholder(
            findViewById(R.id.iv_thumb),
            mDramaBean.getCoverImage()?.getThumbnailPath() ?: "",
            com.galvivo.adv.R.color.color_black_translucence,
        )
    }

    fun loadThumbnail() {
        mDramaBean.getCoverImage()?.let { BirdImageLoader.preloadImage(context, it.getThumbnailPath()) }
    }

    fun attachPlayer(videoPlayer: BaseVideoPlayerView) {
        this.videoPlayer = videoPlayer

        // The player is paused and this card made its status listener before it is moved.
        videoPlayer.pause()
        videoPlayer.setOnPlayerStatusListener(this)

        // 设置点击事件
        val layout = findViewById<FrameLayout>(R.id.video_wrapper)
        layout?.setOnClickListener { onWrapperClick(it) }

        // Moving the player is deferred to a posted runnable rather than done inside this call.
        layout?.post {
            addPlayerToWrapper(videoPlayer)
        }
    }

    override fun onStatusChanged(status: Int, args: Any?) {
        handlePlayerStatus(status)
        // Status 5 also restarts playback after handlePlayerStatus has updated the views.
        if (status == 5) {
            videoPlayer?.startPlayback()

        }
    }

    fun togglePlayPause() {
        if (isPlaying) {
            videoPlayer?.pause()
        } else {
            videoPlayer?.resume()
        }
        // The flag flips even when no player is attached.
        isPlaying = !isPlaying
    }

    private fun onWrapperClick(v: View) {
        togglePlayPause()
    }

    private fun addPlayerToWrapper(videoPlayer: BaseVideoPlayerView) {
        findViewById<DYLoadingView>(R.id.loading_view)?.start()
        // Reset to true because a new playback is about to start in this card.
        isPlaying = true

        // 从原父布局移除并添加到新容器
        videoPlayer.removeFromParent()
        findViewById<FrameLayout>(R.id.video_wrapper)?.apply {
            addView(videoPlayer, FrameLayout.LayoutParams(-1, -1))  // 全屏填充
        }
        findViewById<ImageView>(R.id.iv_thumb)?.setVisible(true)

        // 确保视频容器获得布局后再开始播放
        videoPlayer.post {
            playFirstEpisode(videoPlayer)
        }
    }

    private fun playFirstEpisode(player: BaseVideoPlayerView) {
        // Only the first video's path is used; it is null when the drama has no videos, and it is
        // passed to playUrl as is.
        val path = mDramaBean.getVideos()?.firstOrNull()?.getPath()
        player.playUrl(path)
        DLog.debug("******************************************")
        DLog.debug("播放链接:  ", path)
        DLog.debug("******************************************")
        // Applies the player's current status at once, so the views match it without waiting for a
        // callback.
        videoPlayer?.getPlayer()?.let {
            handlePlayerStatus(it.getCurrentStatus())
        }
    }

    fun showThumbnail() {
        // 显示缩略图
        val ivThumbnail = findViewById<ImageView>(R.id.iv_thumb)
        ivThumbnail?.setVisible(true)
    }

    private fun hideThumbnail() {
        findViewById<ImageView>(R.id.iv_thumb)?.setVisible(false)
    }

    private fun handlePlayerStatus(status: Int) {
        when (status) {
            2 -> {
                findViewById<DYLoadingView>(R.id.loading_view).stop()
                // 重新开始播放
                videoPlayer?.startPlayback()
                isPlaying = true
                // For status 2 the thumbnail is hidden 500 ms later, not at once as for 3, 4 and
                // 5.
                postDelayed({
                    hideThumbnail()
                }, 500L)
            }

            3, 5 -> {
                // 播放中
                isPlaying = true
                findViewById<DYLoadingView>(R.id.loading_view).stop()
                // 隐藏缩略图
                val thumbnail = findViewById<ImageView>(R.id.iv_thumb)
                thumbnail?.setVisible(false)

            }

            4 -> {
                // 暂停
                isPlaying = false
                findViewById<DYLoadingView>(R.id.loading_view).stop()
                val thumbnail = findViewById<ImageView>(R.id.iv_thumb)
                thumbnail?.setVisible(false)
            }
        }

        // 控制暂停按钮可见性
        findViewById<ImageView>(R.id.iv_pause)?.setVisible(status == 4)
    }
}
