/*
 * Reads and replaces the category bean a pager tag carries, and works out which drama and episode
 * to show for a saved watch record. fetchDramaForRecord prefers the drama copy stored in the local
 * record over the one PlayerDetailManager holds. It then parses that copy's sources and passes the
 * drama and the record to findMatchingVideo, which looks for the recorded source and episode or
 * falls back to the first video.
 */
package com.galvivo.utils

import com.galvivo.db.VideoRecord
import com.galvivo.db.service.VideoRecordService
import com.galvivo.module.home.HomePageData
import com.galvivo.module.player.screen.PlayerDetailManager
import com.galvivo.net.data.ConfigCateList
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.net.data.VideoSourceData
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.views.fragment.PagerTag

object DataProcessUtil {

    /**
     * Returns the bean only when the tag holds a HomePageData whose data is a CateBean; a null
     * tag, another obj type or other data all give null.
     */
    @JvmStatic
    fun getCateBeanFromTag(tag: PagerTag?): ConfigCateList.CateBean? {
        if (tag?.obj is HomePageData) {
            (tag.obj as HomePageData).apply {
                if (data is ConfigCateList.CateBean) {
                    return data as ConfigCateList.CateBean
                }
            }
        }
        return null
    }

    /**
     * Replaces data only when it already holds a CateBean, so a tag with other data stays
     * untouched; returns the same tag on success and null otherwise.
     */
    @JvmStatic
    fun setCateBeanInTag(tag: PagerTag?, newValue: ConfigCateList.CateBean): PagerTag? {
        if (tag?.obj is HomePageData) {
            (tag.obj as HomePageData).apply {
                if (data is ConfigCateList.CateBean) {
                    data = newValue
                    return tag
                }
            }
        }
        return null
    }

    /**
     * 获取当前的视频数据和本地记录数据
     */
    @JvmStatic
    fun fetchDramaForRecord(dramaId: Int, result: (DramaBean?, DramaVideosBean?, Boolean) -> Unit) {
        // The record's saved JSON, when present and parsed to a non-null drama, overrides this
        // copy; a parse failure is printed and this copy is kept.
        var current = PlayerDetailManager.getInstance().getDrama(dramaId)
        val record = VideoRecordService.getRecord(dramaId)
        try {
            record?.apply {
                val newDrama = GsonHelper.getInstance().fromJson(videoJson, DramaBean::class.java)
                if (newDrama != null) {
                    current = newDrama
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs on whichever copy won, before the match reads its source data. The callback is
        // invoked directly on the caller's thread, and its Boolean only reports whether a record
        // was found.
        current?.parseVideoSource()
        val targetVideo = findMatchingVideo(current, record)
        result.invoke(current, targetVideo, record != null)
    }

    /**
     * With a record, searches the source group whose sourceName equals the record's sourceCn for
     * the episode equal to videoPart, e.g. sourceCn "A" and videoPart 3 pick episode 3 of group
     * "A". A miss there does not try the flat list; with no match or no record it returns
     * videos[0], or null when videos is empty.
     */
    @JvmStatic
    private fun findMatchingVideo(
        parseData: DramaBean?, record: VideoRecord?
    ): DramaVideosBean? {
        if (parseData == null) {
            return null
        }
        record?.apply {
            val source = sourceCn
            val part = videoPart
            var tmp: DramaVideosBean? = null
            // the first matching episode wins
            parseData.videoSourceData?.forEach {
                if (tmp == null && it?.sourceName == source) {
                    it.videoList?.forEach { item ->
                        if (tmp == null && item.episode == part) {
                            tmp = item
                            return@forEach
                        }
                    }
                    if (tmp != null) {
                        return@forEach
                    }
                }
            } ?: let {
                // Reached only when videoSourceData is null, because forEach returns Unit and the
                // elvis branch never fires otherwise; here both episode and sourceCn must match.
                parseData.videos.forEach { item ->
                    if (tmp == null && item.episode == part && item.sourceCn == source) {
                        tmp = item
                        return@forEach
                    }
                }
            }
            if (tmp != null) {
                return tmp
            }
        }

        if (parseData.videos.isEmpty()) {
            return null
        }

        return parseData.videos[0]
    }
}
