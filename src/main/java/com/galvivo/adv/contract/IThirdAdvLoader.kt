/*
 * Contract each third-party ad loader implements. ThirdAdvAdapter picks an implementation by
 * comparing getAdSource() with an item's adSource, and only the first matching loader is used.
 */
package com.galvivo.adv.contract

import android.view.View
import android.view.ViewGroup
import com.galvivo.adv.model.AdvItemModel
import com.galvivo.plugin.adv.IThirdAdCallback

/**
 * 所有三方广告加载器都需要实现的接口
 */
interface IThirdAdvLoader {

    /**
     * 获取广告来源
     */
    fun getAdSource():Int

    /**
     * A null result lets a loader produce no view; the adapter also returns null when no loader
     * matches.
     */
    fun getAdView(itemModel:AdvItemModel,placeLayout:ViewGroup):View?

    fun renderAdView(itemModel:AdvItemModel,placeLayout:ViewGroup):View?

    fun showAd(itemModel:AdvItemModel,placeLayout:ViewGroup)

    /**
     * 创建广告View
     */
    fun createAdView(itemModel:AdvItemModel,placeLayout:ViewGroup):View?

    /**
     * 销毁广告
     */
    fun destroyAd(itemModel:AdvItemModel)

    /**
     * 加载广告(带回调)
     */
    fun loadAdWithCallback(itemModel:AdvItemModel,callback: IThirdAdCallback)

    /**
     * 加载广告(不带回调)
     */
    fun loadAd(itemModel:AdvItemModel)
}
