/*
 * Turns the remote cache and clear-cache settings into the per-page lifetimes and clear flags that
 * PageCacheManager reads. loadCacheConfig must run before any page lookup, since until then every
 * lifetime is 0, which PageCacheManager treats as caching off. Each load resets all state and
 * fills the lifetimes for the page names listed in cacheItem. When the clear-cache setting carries
 * a new version, it then raises clear flags and asks PageCacheManager to wipe matching entries.
 */
package com.galvivo.utils

import android.util.Log
import com.galvivo.global.GlobalConfig
import com.galvivo.net.data.PageCacheConfig
import com.galvivo.net.data.PageClearCacheConfig
import com.galvivo.utils.global.MMKVTools
import kotlin.jvm.JvmStatic
import okhttp3.CacheControl

/**
 * 页面缓存配置
 */
object PageCacheConfigManager {

    /**
     * Builds a new map on each call, so callers may add their own headers; the value comes from
     * OkHttp's FORCE_NETWORK directive.
     */
    @JvmStatic
    fun noCacheHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Cache-Control"] = CacheControl.FORCE_NETWORK.toString()
        return headers
    }

    /**
     * Lifetime shared by home tab config, home tab pages and home extend content; 0 turns them
     * off, and only loadCacheConfig sets it.
     */
    var homeCacheTime = 0L
        private set
    var homeCacheClearFlag = false
        private set

    var rankCacheTime = 0L
        private set
    var rankCacheClearFlag = false
        private set

    private var searchCacheTime = 0L
    private var searchCacheClearFlag = false

    var detailVideoListCacheTime = 0L
        private set
    var detailVideoListCacheClearFlag = false
        private set

    private fun resetCacheFlags() {
        homeCacheTime = 0L
        homeCacheClearFlag = false
        rankCacheTime = 0L
        rankCacheClearFlag = false
        searchCacheTime = 0L
        searchCacheClearFlag = false
        detailVideoListCacheTime = 0L
        detailVideoListCacheClearFlag = false
    }

    /**
     * 加载缓存配置
     */
    fun loadCacheConfig() {
        // Resetting first means a disabled or zero-time config leaves every cache off and drops
        // clear flags left from an earlier load.
        resetCacheFlags()

        val mCacheConfig = GlobalConfig.getModel().getConfig(
            "config.system.cache", PageCacheConfig::class.java, null
        )
        if (mCacheConfig?.isEnabled != true) {
            return
        }

        // The configured value is scaled by 1000, so cacheTime 300 becomes 300000; a configured 0
        // returns here with all lifetimes still 0.
        val cacheTime = mCacheConfig.cacheTime * 1000L
        if (cacheTime == 0L) {
            return
        }

        if (mCacheConfig.cacheItem.contains("index")) {
            homeCacheTime = cacheTime
        }
        if (mCacheConfig.cacheItem.contains("rankList")) {
            rankCacheTime = cacheTime
        }
        if (mCacheConfig.cacheItem.contains("search")) {
            searchCacheTime = cacheTime
        }
        if (mCacheConfig.cacheItem.contains("relateViedo")) {
            detailVideoListCacheTime = cacheTime
        }

        val clearCacheConfig = GlobalConfig.getModel().getConfig(
            "config.system.clearCache", PageClearCacheConfig::class.java, null
        )
        Log.d(
            "PageCacheConfigManager",
            "开启了清缓存 。。。= ${clearCacheConfig?.isEnabled == true} cacheTime=$cacheTime"
        )
        // Reached only when caching is on, so clear flags are never raised while every lifetime is
        // 0.
        if (clearCacheConfig?.isEnabled == true) {
            val config = GlobalConfig.getModel().getConfigBean("config.system.clearCache")
            val oldVersion = MMKVTools.getInstance().getString("clear_cache_version", "")
            // Clearing runs once per distinct version: the new version is stored before clearing,
            // so a later load with the same version skips it.
            val isVersionChanged = oldVersion != config.version

            Log.d("PageCacheConfigManager", "缓存版本可用状态：${!isVersionChanged}")
            if (isVersionChanged) {
                MMKVTools.getInstance().putString("clear_cache_version", config.version)
                Log.d("PageCacheConfigManager", "执行缓存清除 .... ")
                applyClearConfig(clearCacheConfig)
            }
        }
    }

    /**
     * Only raises flags and never lowers them, so flags from an earlier call still count until
     * loadCacheConfig resets them. A null or disabled config skips straight to the check below and
     * still clears if any flag is already set.
     */
    fun applyClearConfig(clearConfig: PageClearCacheConfig?) {
        if (clearConfig != null && clearConfig.isEnabled) {
            if (clearConfig.cacheItem.contains("index")) {
                homeCacheClearFlag = true
            }
            if (clearConfig.cacheItem.contains("rankList")) {
                rankCacheClearFlag = true
            }
            if (clearConfig.cacheItem.contains("search")) {
                searchCacheClearFlag = true
            }
            if (clearConfig.cacheItem.contains("relateViedo")) {
                detailVideoListCacheClearFlag = true
            }
        }

        Log.d("PageCacheConfigManager", "homeCacheClearFlag=$homeCacheClearFlag homeCacheTime=$homeCacheTime")
        Log.d("PageCacheConfigManager", "rankCacheClearFlag=$rankCacheClearFlag rankCacheTime=$rankCacheTime")
        Log.d("PageCacheConfigManager", "searchCacheClearFlag=$searchCacheClearFlag searchCacheTime=$searchCacheTime")
        Log.d(
            "PageCacheConfigManager",
            "detailVideoListCacheClearFlag=$detailVideoListCacheClearFlag detailVideoListCacheTime=$detailVideoListCacheTime"
        )

        // PageCacheManager.clearCache reads these flags back to decide which key prefixes to
        // reset, so they must be set before this call.
        if (homeCacheClearFlag || rankCacheClearFlag || searchCacheClearFlag || detailVideoListCacheClearFlag) {
            PageCacheManager.clearCache()
        }
    }
}
