/*
 * Turns app actions into analytics events. Each method fills a fresh string map and sends it under
 * one fixed event name through Statistics.onEvent. Nine of the fourteen methods wrap this in a try
 * that drops any Exception, so such a failure in reporting never reaches their caller.
 * reportSearch, reportSubs, reportPlaySourceError, reportPlay and reportHomeClick have no such
 * guard and let exceptions propagate. No state is kept between calls, so they may come in any
 * order.
 */
package com.galvivo.utils

import com.galvivo.net.data.DramaVideosBean
import com.galvivo.statistic.Statistics
import com.galvivo.utils.system.CommonUtils

object StatisticsHelper {
    // Java callers reach the object as StatisticsHelper.instance.
    @JvmField val instance = this

    fun reportApiBusiness(businessCode: Int, url: String) {
        try {
            val params = HashMap<String, String>()
            // The code goes into the key, so business code 7 for url "a/b" sends api_event with
            // {"business-7": "a/b"}; reportApiCode uses the same event with a "code-" prefix.
            params["business-$businessCode"] = url
            Statistics.getInstance().onEvent("api_event", params)
        } catch (_: Exception) {
        }
    }

    fun reportDownload(type: String, name: String) {
        try {
            val params = HashMap<String, String>()
            params["type"] = type
            params["name"] = name
            Statistics.getInstance().onEvent("download_event", params)
        } catch (_: java.lang.Exception) {
        }
    }

    fun reportSearch(keyword: String) {
        val params = HashMap<String, String>()
        params["keyword"] = keyword
        Statistics.getInstance().onEvent("search_event", params)
    }

    fun reportSplash(type: String) {
        try {
            val params = HashMap<String, String>()
            params["type"] = type
            Statistics.getInstance().onEvent("splash_event", params)
        } catch (_: java.lang.Exception) {
        }
    }

    fun reportSubs(name: String) {
        val params = HashMap<String, String>()
        params["name"] = name
        Statistics.getInstance().onEvent("subs_event", params)
    }

    fun reportPlaySourceError(currVideosBean: DramaVideosBean) {
        val params = HashMap<String, String>()
        // The bean's sourceCn and title are sent as error_source and error_title.
        params["error_source"] = currVideosBean.sourceCn
        params["error_title"] = currVideosBean.title
        Statistics.getInstance().onEvent("play_source_event", params)
    }

    fun reportErrorLog(name: String, error: String?) {
        try {
            val params = HashMap<String, String>()
            params["name"] = name
            // A null error is sent as an empty msg. The version key carries the numeric version
            // code, and the packageName key carries the value of getAppVersionName.
            params["msg"] = error ?: ""
            params["version"] = CommonUtils.getAppVersionCode(GlobalApp.getApplication()).toString()
            params["packageName"] = CommonUtils.getAppVersionName(GlobalApp.getApplication())
            Statistics.getInstance().onEvent("errorLog", params)
        } catch (_: java.lang.Exception) {
        }
    }

    fun reportPlay(type: String, name: String) {
        val params = HashMap<String, String>()
        params["type"] = type
        params["name"] = name
        Statistics.getInstance().onEvent("play_event", params)
    }

    /**
     * 分享
     */
    fun reportShare(type: String, share_way: String) {
        try {
            val params = HashMap<String, String>()
            params["type"] = type
            params["share_way"] = share_way
            Statistics.getInstance().onEvent("share_event", params)
        } catch (_: java.lang.Exception) {
        }
    }

    fun reportHomeClick(name: String) {
        val params = HashMap<String, String>()
        params["page_click"] = name
        Statistics.getInstance().onEvent("home_event", params)
    }

    /**
     * 投屏
     */
    fun reportCast(type: String, name: String) {
        try {
            val params = HashMap<String, String>()
            params["type"] = type
            params["name"] = name
            Statistics.getInstance().onEvent("cast_event", params)
        } catch (_: java.lang.Exception) {
        }
    }

    fun reportApiCode(code: Int, url: String) {
        try {
            val params = HashMap<String, String>()
            // Example: code 404 for "api/x" sends {"code-404": "api/x"} under api_event, the same
            // event that reportApiBusiness uses.
            params["code-$code"] = url
            Statistics.getInstance().onEvent("api_event", params)
        } catch (_: java.lang.Exception) {
        }
    }

    fun reportTabClick(name: String) {
        try {
            val params = HashMap<String, String>()
            params["tab_name"] = name
            Statistics.getInstance().onEvent("tab_event", params)
        } catch (_: Exception) {
        }
    }

    fun reportFeedback(data: Map<String, Any?>) {
        try {
            val params = HashMap<String, String?>()
            // Keys are copied as they are, values are turned into text with toString, and null
            // values stay null in the map rather than becoming text.
            for ((key, value) in data) {
                params[key] = value?.toString()
            }
            Statistics.getInstance().onEvent("feedback", params)
        } catch (_: java.lang.Exception) {
        }
    }
}
