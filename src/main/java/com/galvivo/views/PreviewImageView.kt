/*
 * Shows one full-screen image preview at a time over an activity, tracking the current instance in
 * a companion field. show() detaches any attached earlier preview, creates a new one, and adds it
 * to the given container or the activity's content view. It then animates the preview in and loads
 * the image. dismiss() animates the current preview out and detaches it when the animation ends.
 * Tapping the close icon or the image calls dismiss(). isShowing() is true only while a tracked
 * preview is attached.
 */
package com.galvivo.views

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galvivo.anim.AnimUtils
import com.galvivo.base.BaseLayout
import com.galvivo.bird.R
import com.galvivo.utils.BirdImageLoader
import com.galvivo.views.widgets.preview_image.ImageViewTouch

/**
 *  预览查看图片的界面
 */
class PreviewImageView(context: Context) : BaseLayout(context) {
    companion object {
        /**
         * The only preview tracked. Each show() replaces it, and dismiss() clears it once its hide
         * animation ends.
         */
        private var sPreviewImageViewInstance: PreviewImageView? = null


        fun show(activity: Activity, imageUrl: String?, container: ViewGroup?) {
            var root = container
            val instance = sPreviewImageViewInstance
            // A tracked preview with no parent is not removed, only overwritten below.
            if (null != instance && instance.parent != null) {
                val parent = instance.parent as ViewGroup
                parent.removeView(instance)

                sPreviewImageViewInstance = null
            }
            sPreviewImageViewInstance = PreviewImageView(activity)
            // A null container falls back to the activity's content frame.
            if (null == root) {
                root = activity.findViewById(android.R.id.content)
            }
            // If no root is found, the new preview is tracked but never attached, so isShowing()
            // stays false.
            root?.addView(sPreviewImageViewInstance)
            AnimUtils.showAnim(sPreviewImageViewInstance, null)
            val transTouchView = sPreviewImageViewInstance
            if (null != transTouchView) {
                transTouchView.loadImage(imageUrl)
            }
        }


        fun dismiss() {
            val instance = sPreviewImageViewInstance
            // Does nothing when no preview is tracked or the tracked one is already detached.
            if (null != instance && null != instance.parent) {
                AnimUtils.hideAnim(
                    instance,
                    object : AnimUtils.AnimListener() {
                        override fun onAnimEnd(v: View?) {
                            // The parent is read again at animation end. If show() already removed
                            // this view meanwhile, there is nothing to remove and a newer preview is kept.
                            val parent = instance.parent as? ViewGroup
                            parent?.removeView(instance)
                            // Identity check: the field is cleared only if it still points at the
                            // view that was hidden.
                            if (sPreviewImageViewInstance === instance) {
                                sPreviewImageViewInstance = null
                            }
                        }
                    })
            }
        }

        public fun isShowing(): Boolean {
            val instance = sPreviewImageViewInstance
            return null != instance && instance.parent != null
        }

    }


    /**
     *  加载图片
     */
    private fun loadImage(imageUrl: String?) {
        // 加载大图
        val touchImageView = findViewById<ImageViewTouch>(R.id.image_touch_view)
        // The transparent color serves as the placeholder while the image loads.
        BirdImageLoader.loadImageWithPlaceholder(touchImageView, imageUrl, com.galvivo.views.R.color.transparent)
    }

    public override fun getLayoutId(): Int {
        return R.layout.preview_image_view
    }

    /**
     * Both listeners call the companion dismiss(), which acts on whichever preview is currently
     * tracked, not necessarily this view.
     */
    protected override fun initView(view: View?) {
        val closeImageView = findViewById<ImageView>(R.id.iv_close)
        // 单击关闭按钮
        closeImageView?.setOnClickListener { dismiss() }

        val touchImageView = findViewById<ImageViewTouch>(R.id.image_touch_view)
        // 单击大图
        touchImageView?.setOnClickListener { dismiss() }
    }
}
