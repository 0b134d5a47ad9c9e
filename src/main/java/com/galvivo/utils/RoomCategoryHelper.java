/*
 * Fetches live room categories from the API and reads them back from the preference cache.
 * fetchCategories is asynchronous and writes through RoomCategoryCacheListener. Until one fetch
 * has succeeded, getCachedCategories returns null; after that it returns the last stored list.
 */
package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespRoomCategory;
import com.galvivo.utils.utils.GsonHelper;

import java.util.List;

public class RoomCategoryHelper {
    private static RoomCategoryHelper instance;
    public static RoomCategoryHelper getInstance() {
        // Created on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new RoomCategoryHelper();
        }
        return instance;
    }

    /**
     * Caches the live room categories from the backend; the live tab reads them.
     */
    public void fetchCategories() {
        BirdApiService.getDataApi()
                .getRoomCategories(BirdFormatUtils.cacheHeaders())
                .compose(RxTransformer.transform())
                .subscribe(new RoomCategoryCacheListener());
    }

    public List<RespRoomCategory> getCachedCategories() {
        String json = DefaultSPTools.getInstance().getString(SPConst.roomCategoryCacheKey, null);
        // A missing key and an empty stored string both yield null, not an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonHelper.getInstance().parseList(json, RespRoomCategory.class);
    }
}
