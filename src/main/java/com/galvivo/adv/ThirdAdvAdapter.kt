/*
 * Routes each ad operation to a loader chosen by the item's ad source, so callers can use one
 * IThirdAdvLoader for every source. Each method scans loaders for the first entry whose
 * getAdSource() equals itemModel.adSource and forwards the call with the same arguments. When no
 * loader matches, the methods that return a View give null and the others do nothing.
 */
package com.galvivo.adv

import android.view.View
import android.view.ViewGroup
import com.galvivo.adv.contract.IThirdAdvLoader
import com.galvivo.adv.model.AdvItemModel
import com.galvivo.plugin.adv.IThirdAdCallback

class ThirdAdvAdapter : IThirdAdvLoader {
    /**
     * Searched in order on every call, so if two loaders report the same source, only the first
     * one ever receives calls.
     */
    private val loaders: List<IThirdAdvLoader> = ArrayList()

    companion object {
        // Created on first access; Kotlin's lazy is synchronized by default, so concurrent first
        // calls share one instance.
        val lazyInstance: ThirdAdvAdapter by lazy { ThirdAdvAdapter() }
    }

    override fun getAdSource(): Int {
        // The adapter's own source value; routing below compares the loaders' sources, not this
        // one.
        return 0
    }


    override fun getAdView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return loaders.find { it.getAdSource() == itemModel.adSource }?.getAdView(itemModel,placeLayout)
    }

    override fun renderAdView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return loaders.find { it.getAdSource() == itemModel.adSource }?.renderAdView(itemModel,placeLayout)
    }

    override fun showAd(itemModel: AdvItemModel, placeLayout: ViewGroup) {
        loaders.find { it.getAdSource() == itemModel.adSource }?.showAd(itemModel,placeLayout)
    }

    override fun createAdView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return loaders.find { it.getAdSource() == itemModel.adSource }?.createAdView(itemModel,placeLayout)
    }

    override fun destroyAd(itemModel: AdvItemModel) {
        loaders.find { it.getAdSource() == itemModel.adSource }?.destroyAd(itemModel)
    }

    override fun loadAdWithCallback(itemModel: AdvItemModel, callback: IThirdAdCallback) {
        loaders.find { it.getAdSource() == itemModel.adSource }?.loadAdWithCallback(itemModel,callback)
    }

    override fun loadAd(itemModel: AdvItemModel) {
        loaders.find { it.getAdSource() == itemModel.adSource }?.loadAd(itemModel)
    }
}
