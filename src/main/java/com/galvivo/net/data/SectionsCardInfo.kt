/*
 * Gson model for one section card; getMovieList trims the parsed vodList to a display limit and
 * caches the trimmed copy on the instance.
 */
package com.galvivo.net.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SectionsCardInfo :Serializable{

    //行数
    @SerializedName("maxRow")
    var maxRow = 0

    @SerializedName("cardStyle")
    var cardStyle = 0

    @SerializedName("sectionName")
    var sectionName: String? = ""
    @SerializedName("vodList")
    var vodList: ArrayList<DramaBean>? = null

    // 保存最多显示的影视列表
    private var maxShowMovieList: ArrayList<DramaBean>? = null

    /**
     * 获取最多显示的影视列表，首次调用后结果被缓存
     *
     * @return 影视Bean列表
     */
    fun getMovieList(limitCount: Int): ArrayList<DramaBean>? {
        val count = limitCount
        // The list is built only once, and later calls ignore limitCount: a first call with 6 on
        // 10 items caches 6, and a later call with 3 still returns those 6.
        if (maxShowMovieList == null) {
            val items = vodList
            if (items != null) {
                // An empty or null vodList returns null and caches nothing.
                if (items.isEmpty()) {
                    return null
                }
                var c = count

                if (c > items.size) {
                    c = items.size
                }
                maxShowMovieList = ArrayList(c)
                for (i in 0 until c) {
                    maxShowMovieList!!.add(items[i])
                }

            }
        }
        return maxShowMovieList
    }


}
