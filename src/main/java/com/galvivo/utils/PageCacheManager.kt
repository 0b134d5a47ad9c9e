/*
 * Caches page responses in MMKV so the home, rank and detail screens can show stored data. Each
 * entry is a string or object under a key built from a fixed prefix and an id, with a companion
 * "<key>_time" that holds its save time. Every get and save first checks the lifetime
 * PageCacheConfigManager loaded for that page group and does nothing when it is 0. A get then
 * returns the stored value only while isCacheValid accepts the entry. clearCache resets keys by
 * prefix for each raised clear flag.
 */
package com.galvivo.utils

import android.util.Log
import com.galvivo.module.player.MovieDetailCacheManager
import com.galvivo.net.data.ConfigCateList
import com.galvivo.utils.global.MMKVTools
import com.galvivo.utils.net.NetworkUtils

/**
 * 页面数据缓存
 */
object PageCacheManager {

    /**
     * Returns null, not an empty string, when caching is off or the entry is stale, unlike the
     * string getters below.
     */
    fun getHomeTabConfig(): ConfigCateList? {
        if (!isCacheEnabled(PageCacheConfigManager.homeCacheTime, "Get | 首页tab配置")) {
            return null
        }
        val json = if (isCacheValid("homeTabConfig")) {
            MMKVTools.getInstance().getObject(ConfigCateList::class.java, "homeTabConfig")
        } else null
        return json
    }

    fun saveHomeTabConfig(config: ConfigCateList?) {
        if (!isCacheEnabled(PageCacheConfigManager.homeCacheTime, "Save | 首页tab配置")) return
        if (config == null) return

        Log.d("PageCacheManager", "saveHomeTabConfig ... t=${System.currentTimeMillis()}")
        // The save time is written before the data under the same base key, so isCacheValid can
        // find the stamp, and each save restarts the entry's lifetime.
        MMKVTools.getInstance().putLong(timeKeyFor("homeTabConfig"), System.currentTimeMillis())
        MMKVTools.getInstance().putObject(config, "homeTabConfig")
    }

    /**
     * Gives "" when caching is off or the entry is stale, so callers must treat an empty result as
     * a miss. Each category id has its own entry, e.g. cateId 12 uses homeTabPage_12 and
     * homeTabPage_12_time.
     */
    fun getHomeTabPageData(cateId: Int): String? {
        if (!isCacheEnabled(PageCacheConfigManager.homeCacheTime, "Get | 首页tab页面")) {
            return ""
        }
        val key = homeTabPageKey(cateId)
        Log.d("PageCacheManager", "getHomeTabPageData ... key=$key")
        val json = if (isCacheValid(key)) {
            MMKVTools.getInstance().getString(key, "")
        } else ""
        return json
    }

    fun saveHomeTabPageData(cateId: Int, json: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.homeCacheTime, "Save | 首页tab页面")) return
        if (json == null) return

        val key = homeTabPageKey(cateId)
        Log.d("PageCacheManager", "saveHomeTabPageData ... t=${System.currentTimeMillis()}")
        MMKVTools.getInstance().putLong(timeKeyFor(key), System.currentTimeMillis())
        MMKVTools.getInstance().putString(key, json)
    }

    /**
     * Uses the home lifetime, so home config, tab pages and extend content are enabled and expire
     * together.
     */
    fun getHomeTypeExtend(code: Int): String? {
        if (!isCacheEnabled(PageCacheConfigManager.homeCacheTime, "Get | 首页拓展类型内容")) {
            return ""
        }
        val key = homeTypeExtendKey(code)
        Log.d("PageCacheManager", "getHomeTypeExtend ... key=$key")
        val json = if (isCacheValid(key)) {
            MMKVTools.getInstance().getString(key, "")
        } else ""
        return json
    }

    fun saveHomeTypeExtend(code: Int, json: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.homeCacheTime, "Save | 首页拓展类型内容")) return
        if (json == null) return

        val key = homeTypeExtendKey(code)
        Log.d("PageCacheManager", "saveHomeTypeExtend ... t=${System.currentTimeMillis()}")
        MMKVTools.getInstance().putLong(timeKeyFor(key), System.currentTimeMillis())
        MMKVTools.getInstance().putString(key, json)
    }

    /**
     * Governed by rankCacheTime, the same lifetime as the rank pages below.
     */
    fun getRankTabConfig(): String {
        if (!isCacheEnabled(PageCacheConfigManager.rankCacheTime, "Get | 排行榜tab配置")) {
            return ""
        }
        val json = if (isCacheValid("rankTabConfig")) {
            MMKVTools.getInstance().getString("rankTabConfig", "")
        } else ""
        return json
    }

    fun saveRankTabConfig(json: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.rankCacheTime, "Save | 排行榜tab配置")) return
        if (json == null) return

        Log.d("PageCacheManager", "saveRankTabConfig ... t=${System.currentTimeMillis()}")
        MMKVTools.getInstance().putLong(timeKeyFor("rankTabConfig"), System.currentTimeMillis())
        MMKVTools.getInstance().putString("rankTabConfig", json)
    }

    fun getRankTabPageData(themeId: Int): String {
        if (!isCacheEnabled(PageCacheConfigManager.rankCacheTime, "Get | 排行榜tab页面")) {
            return ""
        }
        val key = rankTabPageKey(themeId)
        Log.d("PageCacheManager", "getRankTabPageData ... key=$key")
        val json = if (isCacheValid(key)) {
            MMKVTools.getInstance().getString(key, "")
        } else ""
        return json
    }

    fun saveRankTabPageData(themeId: Int, json: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.rankCacheTime, "Save | 排行榜tab页面")) return
        if (json == null) return

        val key = rankTabPageKey(themeId)
        Log.d("PageCacheManager", "saveRankTabPageData ... t=${System.currentTimeMillis()}")
        MMKVTools.getInstance().putLong(timeKeyFor(key), System.currentTimeMillis())
        MMKVTools.getInstance().putString(key, json)
    }

    /**
     * Detail entries are keyed per video id and use detailVideoListCacheTime.
     */
    fun getDetailPageData(videoId: Int): String {
        if (!isCacheEnabled(PageCacheConfigManager.detailVideoListCacheTime, "Get | 详情猜你喜欢数据")) {
            return ""
        }
        val key = detailPageKey(videoId)
        Log.d("PageCacheManager", "getDetailPageData ... key=$key")
        val json = if (isCacheValid(key)) {
            MMKVTools.getInstance().getString(key, "")
        } else ""
        return json
    }

    fun saveDetailPageData(videoId: Int, json: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.detailVideoListCacheTime, "Save | 详情猜你喜欢数据")) return
        if (json == null) return

        val key = detailPageKey(videoId)
        Log.d("PageCacheManager", "saveDetailPageData ... t=${System.currentTimeMillis()}")
        MMKVTools.getInstance().putLong(timeKeyFor(key), System.currentTimeMillis())
        MMKVTools.getInstance().putString(key, json)
    }

    /**
     * 满足要求时，清除缓存
     */
    fun clearCache() {
        // Scans every MMKV key, so entries saved under any id are found by prefix without
        // rebuilding their keys.
        val keys = MMKVTools.getInstance().getAllKeys()

        val function: (String) -> Unit = { key ->
            Log.d("PageCacheManager", "clear cache : key=$key")
            MMKVTools.getInstance().putLong(key, 0L)
        }

        // A prefix match covers both a data key and its _time companion, so each is overwritten
        // with 0L; continue skips the later group checks once a key is handled.
        for (key in keys) {
            if (PageCacheConfigManager.homeCacheClearFlag) {
                if (key.startsWith("homeTabPage") || key.startsWith("homeTabConfig")) {
                    function.invoke(key)
                    continue
                }
            }
            if (PageCacheConfigManager.rankCacheClearFlag) {
                if (key.startsWith("rankTabPage") || key.startsWith("rankTabConfig")) {
                    function.invoke(key)
                    continue
                }
            }
            if (PageCacheConfigManager.detailVideoListCacheClearFlag) {
                if (key.startsWith("detailPage")) {
                    function.invoke(key)
                }
            }
        }

        // The detail flag also clears MovieDetailCacheManager's own cache, once, after the key
        // loop.
        if (PageCacheConfigManager.detailVideoListCacheClearFlag) {
            MovieDetailCacheManager.getInstance().clearCache()
        }
    }

    private fun timeKeyFor(key: String) = "${key}_time"

    /**
     * A lifetime of 0 or below means the page group is not cached; the label only names the caller
     * in the log.
     */
    private fun isCacheEnabled(cacheTime: Long, label: String): Boolean {
        return if (cacheTime > 0) {
            true
        } else {
            Log.d("PageCacheManager", "${label}缓存：未开启 .... ")
            false
        }
    }

    private fun isCacheValid(key: String): Boolean {
        // Offline, every key counts as valid whatever its age, so stored data is served over
        // nothing; a key never saved then yields the getter's empty default.
        if (!NetworkUtils.isNetworkAvailable(GlobalApp.getApplication())) {
            Log.d("PageCacheManager", "$key : cache status = true [断网状态，忽略缓存的时效性]")
            return true
        }
        // A missing stamp reads as 0, so the entry's age is measured from time zero.
        val time = MMKVTools.getInstance().getLong(timeKeyFor(key), 0L)
        val diff = (System.currentTimeMillis() - time) / 1000

        // The key's prefix picks which group's lifetime to compare against, and the entry is valid
        // while that lifetime exceeds diff; for example rankTabPage_7 is judged by rankCacheTime.
        val value = if (key == "homeTabConfig"
            || key.startsWith("homeTabPage")
            || key.startsWith("homeTypeExtend")
        ) {
            Log.d(
                "PageCacheManager",
                "$key : ${System.currentTimeMillis()} - $time = $diff | homeCacheTime=${PageCacheConfigManager.homeCacheTime}"
            )
            PageCacheConfigManager.homeCacheTime > diff
        } else if (key == "rankTabConfig" || key.startsWith("rankTabPage")) {
            Log.d(
                "PageCacheManager",
                "$key : ${System.currentTimeMillis()} - $time = $diff | rankCacheTime=${PageCacheConfigManager.rankCacheTime}"
            )
            PageCacheConfigManager.rankCacheTime > diff
        } else if (key.startsWith("detailPage")) {
            Log.d(
                "PageCacheManager",
                "$key : ${System.currentTimeMillis()} - $time = $diff | detailVideoListCacheTime=${PageCacheConfigManager.detailVideoListCacheTime}"
            )
            PageCacheConfigManager.detailVideoListCacheTime > diff
        } else {
            // Keys outside the known groups are never valid while online and return before the
            // status log.
            return false
        }

        Log.d("PageCacheManager", "$key : cache status = $value")
        return value
    }

    /**
     * Renaming any prefix must be mirrored in clearCache and isCacheValid, which match keys with
     * startsWith.
     */
    private fun homeTabPageKey(cateId: Int) = "homeTabPage_$cateId"
    private fun homeTypeExtendKey(code: Int) = "homeTypeExtend_$code"
    private fun rankTabPageKey(themeId: Int) = "rankTabPage_$themeId"
    private fun detailPageKey(videoId: Int) = "detailPage_$videoId"
}
