package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.net.data.RespRoomCategory;
import com.galvivo.utils.utils.GsonHelper;

import java.util.List;

public class RoomCategoryHelper {
    private static RoomCategoryHelper instance;
    public static RoomCategoryHelper getInstance() {
        if (instance == null) {
            instance = new RoomCategoryHelper();
        }
        return instance;
    }

    public List<RespRoomCategory> getCachedCategories() {
        String json = DefaultSPTools.getInstance().getString(SPConst.roomCategoryCacheKey, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonHelper.getInstance().parseList(json, RespRoomCategory.class);
    }
}
