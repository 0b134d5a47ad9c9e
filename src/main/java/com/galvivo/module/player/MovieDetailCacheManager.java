/*
 * Caches detail-page response strings by movie id at two levels: an in-memory HashMap in front of
 * PageCacheManager's persistent store. Reads check memory first and fill it from the store on a
 * miss.
 */
package com.galvivo.module.player;

import android.text.TextUtils;

import com.galvivo.utils.PageCacheManager;

import java.util.HashMap;

/**
 * 获取缓存的视频详情页
 */
public class MovieDetailCacheManager {

    private HashMap<String, String> detailCache = new HashMap<>();

    private static MovieDetailCacheManager instance;

    private MovieDetailCacheManager() {
    }

    public static MovieDetailCacheManager getInstance() {
        // The lock makes creation happen once even if several threads call at the same time.
        synchronized (MovieDetailCacheManager.class) {
            if (instance == null) {
                instance = new MovieDetailCacheManager();
            }
        }
        return instance;
    }

    public void putDetail(String id, String data) {
        try {
            // The persistent write happens only when the id parses as an int; a failure is
            // ignored, and the memory entry is still written.
            PageCacheManager.INSTANCE.saveDetailPageData(Integer.parseInt(id), data);
        }catch (Exception e){

        }
        detailCache.put(id, data);
    }

    public String getDetail(String id) {
        try {
            // A non-numeric id throws here and the method returns "".
            int pid = Integer.parseInt(id);
            String data = detailCache.get(id);
            if (TextUtils.isEmpty(data)) {
                data = PageCacheManager.INSTANCE.getDetailPageData(pid);
                // Whatever the store returns, even empty or null, is put into memory.
                detailCache.put(id, data);
            }
            return data;
        }catch (Exception e){
            return "";
        }
    }

    public void clearCache(){
        // Clears only the memory level; the persistent store keeps its entries.
        detailCache.clear();
    }
}
