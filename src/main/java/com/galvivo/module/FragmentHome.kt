/*
 * Home tab fragment whose content comes from its layout; it loads ranking config and the home ad
 * once its view exists.
 */
package com.galvivo.module

import android.os.Bundle
import android.view.View
import com.galvivo.base.BaseFragment
import com.galvivo.bird.R
import com.galvivo.feature.ads.MaxAdsManager
import com.galvivo.net.data.ConfigRanking

class FragmentHome : BaseFragment() {

    public override fun getLayoutId() = R.layout.fragment_home

    public override fun initViews() = Unit


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onHiddenChanged fires on show/hide transactions, not on first creation, so onViewCreated
        // also triggers the ad.
        if (!hidden) {
            MaxAdsManager.getInstance().loadOrShowHomeAd(activity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 依赖的配置信息加载
        ConfigRanking.loadAll()

        // 加载广告
        MaxAdsManager.getInstance().loadOrShowHomeAd(activity)
    }


}
