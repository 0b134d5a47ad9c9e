/*
 * Translates text through an HTTP GET to a Google-style translate endpoint and reports the outcome
 * to an OnTranslateListener. The request runs asynchronously through OkHttp's enqueue. The JSON
 * reply is parsed into one joined string, and exactly one success or failure callback fires for
 * each handled response.
 */
package com.galvivo.module.translate

import com.galvivo.utils.global.MMKVTools
import java.io.IOException
import java.net.URLEncoder

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException

/**
 * google翻译引擎
 */
class GoogleTranslateImpl : ITranslateInterface{
    override fun translate(
        engine: ITranslateInterface.TranslateEngineType,
        from: String?,
        to: String?,
        content: String?,
        listener: ITranslateInterface.OnTranslateListener?
    ) {
        // The server base can be overridden through the stored MMKV key; otherwise the default
        // host is used.
        val host = MMKVTools.getInstance().getString("KEY_TRANSLATE_SERVER_URL", "https://translate.googleapis.com")
        // Only content is URL-encoded as UTF-8; the from and to codes are put into the query
        // exactly as given.
        val transUrl = "${host}/translate_a/single?client=gtx&sl=${from}&tl=${to}&dt=t&q=${URLEncoder.encode(content, "UTF-8")}"
        val client = OkHttpClient()
        val request = Request.Builder().url(transUrl).get().build()
        val call = client.newCall(request)
        // Both callbacks run on OkHttp's background thread, so listeners must move any UI work to
        // the main thread themselves.
        call.enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                listener?.onTranslateFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body()?.string()
                if(result == null) {
                    listener?.onTranslateFailure(null)
                    return
                }
                try {
                    // The reply is expected to be a top-level array whose first element lists
                    // segments, each holding its translated text at index 0; for [[["Hi ","Salut
                    // "],["there","là"]]] the joined result is "Hi there".
                    val resultList = JSONArray(result).get(0) as JSONArray
                    var string = ""
                    for (i in 0 until resultList.length()) {
                        string += (resultList.get(i) as JSONArray)[0]
                    }
                    // An empty joined text counts as failure.
                    if(string.isNotEmpty())
                        listener?.onTranslateSuccess(engine, from, to, string)
                    else
                        listener?.onTranslateFailure(null)
                }catch(e : JSONException){
                    listener?.onTranslateFailure(e)
                    e.printStackTrace()
                }
            }
        })
    }
}
