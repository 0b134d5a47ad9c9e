/*
 * Keeps the home tab category list in memory, filling it first from PageCacheManager on a worker
 * thread and, when that cache is empty, from the tag list endpoint. loadCateList answers callers
 * at once with whatever is held. If that is empty, it sets cacheHit and starts a preload, so the
 * load that finishes later posts HomeTagDataLoadEvent and the waiting screen can read
 * getCachedCateList again. requesting stops loadCateList from starting another preload while a
 * network call is open. Network results are filtered by parseCateList and saved to the page cache,
 * and the last parsed response is kept so handleLastResponse can replay its error handling.
 */
package com.galvivo.utils

import android.text.TextUtils
import android.util.Log
import com.galvivo.event.HomeTagDataLoadEvent
import com.galvivo.net.BaseApiService
import com.galvivo.net.RxTransformer
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.ConfigCateList
import com.galvivo.utils.thread.ThreadPools
import com.galvivo.utils.utils.CollectionUtil
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscription

object PreloadManager {
    /** Java callers reach the object as instance. */
    @JvmField
    val instance = this
    /**
     * Set to true once a caller has been answered with an empty list, and never cleared here.
     * While it is true, every later cache or network result, success or failure, posts
     * HomeTagDataLoadEvent.
     */
    private var cacheHit: Boolean = false
    /**
     * True from the start of requestHomeSubTabs until its callback runs; reset also clears it.
     */
    private var requesting: Boolean = false
    private var cateList: ConfigCateList? = null
    private var lastResponse: BaseResp? = null
    fun getCachedCateList(): ConfigCateList? {
        return cateList
    }

    fun isCacheHit(): Boolean {
       return cacheHit
    }

    private fun loadHomeDataFromCache() {
        cateList = PageCacheManager.getHomeTabConfig()
        Log.d(
            "PreloadManager", "finish load home data from cache，needEvent=" +
                    isCacheHit() + " cateList.isNullOrEmpty=" + (cateList.isNullOrEmpty())
        )
        if (cateList.isNullOrEmpty()) {
            Log.d("PreloadManager", "cache is null or disable and get data from net ...")
            requestHomeSubTabs(false)
        } else if (isCacheHit()) {
            Log.d("PreloadManager", "send event refresh home data from cache")
            EventBus.getDefault().post(HomeTagDataLoadEvent())
        }
    }

    fun preloadHomeData() {
        ThreadPools.getInstance().execute {
            loadHomeDataFromCache()
        }
    }

    fun reset() {
        requesting = false
        // Clears the held list in place, so a caller still holding the instance from
        // getCachedCateList also sees it empty; cacheHit is left as it is.
        cateList?.clear()
    }
    fun  handleLastResponse() {
        // Replays handleErrorCode with the status of the last parsed tag response. Only status
        // 40003 has an effect there, and nothing happens before a response has been parsed.
        lastResponse?.let { ResponseDecodeManager.handleErrorCode(it.getStatusCode()) }
    }

    fun loadCateList(result: (cateList: ConfigCateList?, cacheHit: Boolean) -> Int) {
        Log.d("PreloadManager", "get cate list: cateList size=" + (cateList?.size ?: 0))
        if (cateList.isNullOrEmpty()) {
            // The callback gets null or an empty list with false before cacheHit is set, so it has
            // to wait for HomeTagDataLoadEvent; its Int return value is ignored.
            result(this.cateList, false)
            cacheHit = true
            if (!requesting) {
                preloadHomeData()
            }
        } else {
            result(this.cateList, true)
        }
    }

    fun requestHomeSubTabs(needEvent: Boolean) {
        requesting = true
        val params = HashMap<String, String>()
        BaseApiService.getInstance().request("api/ex/v3/security/tag/list", HashMap(), params)
            .compose(RxTransformer.applyStringSchedulers())
            .subscribe(object : OnHttpStateListener<String>() {
                override fun onSubscribe(s: Subscription) {
                    super.onSubscribe(s)
                }

                override fun onSuccess(result: String?) {
                    // An empty body only clears requesting and posts no event, so a waiting screen
                    // is not notified.
                    if (!TextUtils.isEmpty(result)) {
                        ThreadPools.getInstance().execute {
                            handleSubTabResponse(result, needEvent)
                        }
                        requesting = false
                    } else {
                        requesting = false
                    }

                }

                override fun onFailure(e: Throwable?): Boolean {
                    requesting = false
                    // A failure notifies the screen only when it is waiting, so it can show its
                    // error state; the failure is then passed on to the base listener.
                    if (isCacheHit() || needEvent) {
                        Log.d("PreloadManager", "send event show error from net")
                        EventBus.getDefault().post(HomeTagDataLoadEvent())
                    }
                    return super.onFailure(e)
                }
            })
    }

    private fun handleSubTabResponse(result: String?, needEvent: Boolean) {
        val subTabResult = BaseResp(result)
        lastResponse = subTabResult
        if (subTabResult.isSuccess()) {
            // On a parse error the catch yields the Int from Log.d, so the cast below gives null.
            // parseCateList then stores an empty list, which is also saved to the page cache.
            val data = try {
                subTabResult.parseDataDecoded(ConfigCateList::class.java, true)
            } catch (throwable: Throwable) {
                Log.d("PreloadManager", "error load home data from net")
            }
            cateList = parseCateList(data as? ConfigCateList)
            Log.d("PreloadManager", "finish load home data from net，needEvent=" + isCacheHit())
            // The event is posted before saveHomeTabConfig, so listeners read the new in-memory
            // list while the cache write is still pending.
            if (needEvent || isCacheHit()) {
                Log.d("PreloadManager", "send event refresh home data from net")
                EventBus.getDefault().post(HomeTagDataLoadEvent())
            }
            PageCacheManager.saveHomeTabConfig(this.cateList)
        } else {
            Log.d("PreloadManager", "error load home data from net")
            if (needEvent || isCacheHit()) {
                EventBus.getDefault().post(HomeTagDataLoadEvent())
            }
            // Status 40003 here leads to the security dialog in ResponseDecodeManager.
            ResponseDecodeManager.handleErrorCode(subTabResult.getStatusCode())
        }
    }


    /**
     * Drops disabled entries; falls back to an empty list when nothing is left.
     */
    fun parseCateList(cateList: ConfigCateList?): ConfigCateList? {
        // Returned when the input is null or every entry is disabled, so in practice the result is
        // never null.
        val defConfig = ConfigCateList()
        val t = System.currentTimeMillis()
        Log.d("PreloadManager", "parseCateList--------1")
        Log.d("PreloadManager", "parseCateList--------2 t=" + (System.currentTimeMillis() - t))
        cateList?.let {
            // Entries are removed from the caller's own list. For [A enabled, B disabled], the
            // same instance comes back holding only A.
            val iterator = cateList.iterator()
            while (iterator.hasNext()) {
                val configCate = iterator.next()
                if (!configCate.enable()) {
                    iterator.remove()
                }
            }

        }
        val wr = cateList ?: defConfig
        if (CollectionUtil.isEmpty(wr)) {
            Log.d("PreloadManager", "parseCateList--------3 t=" + (System.currentTimeMillis() - t))
            return defConfig
        }
        Log.d("PreloadManager", "parseCateList--------3 t=" + (System.currentTimeMillis() - t))
        return cateList
    }
}
