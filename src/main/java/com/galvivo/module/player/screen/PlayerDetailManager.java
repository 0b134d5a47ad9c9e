/*
 * Process-wide cache of drama details keyed by id, holding up to 20 entries in least-recently-used
 * order. putDrama with force replaces an entry outright. Otherwise a cached entry is kept when the
 * new bean has no video sources or fewer sources than the cached one. Access goes through
 * synchronized methods of the lazily created singleton.
 */
package com.galvivo.module.player.screen;

import android.util.LruCache;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.VideoSourceData;

import java.util.ArrayList;
import java.util.Objects;

public class PlayerDetailManager {



    private static volatile PlayerDetailManager instance;


    private PlayerDetailManager() {

    }

    /**
     * Double-checked locking; the volatile field makes the created instance visible to other
     * threads.
     */
    public static PlayerDetailManager getInstance() {
        if (Objects.isNull(instance)) {
            synchronized (PlayerDetailManager.class) {
                if (Objects.isNull(instance)) {
                    instance = new PlayerDetailManager();
                }
            }
        }
        return instance;
    }


    LruCache<Integer, DramaBean> cache = new LruCache<>(20);
    LruCache<String, VideoSourceData> cache1 = new LruCache<>(20);


    public synchronized DramaBean getDrama(int id) {
        return cache.get(id);
    }


    public synchronized void putDrama(int id, DramaBean bean, boolean force) {

        if (force) {
            cache.put(id, bean);
            return;
        }

        // Example: with 5 sources cached, a new bean with 3 keeps the old entry, while one with 5
        // or more replaces it; a cached bean with a null list is always replaced.
        DramaBean oldValue = cache.get(id);

        if (Objects.nonNull(oldValue)) {
            ArrayList<VideoSourceData> newData = bean.getVideoSourceData();
            if (Objects.isNull(newData) || newData.isEmpty()) {
                return;
            }
            ArrayList<VideoSourceData> oldList = oldValue.getVideoSourceData();
            if (Objects.nonNull(oldList)) {
                if (oldList.size() > newData.size()) {

                    return;
                }
            }
        }

        cache.put(id, bean);
    }

}
