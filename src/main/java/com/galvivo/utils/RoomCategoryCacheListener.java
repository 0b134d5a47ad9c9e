/*
 * Stores a successful room-category response as JSON in shared preferences under
 * SPConst.roomCategoryCacheKey. A null response leaves any earlier cached value in place.
 */
package com.galvivo.utils;

import com.galvivo.net.data.RespRoomCategory;
import com.galvivo.utils.utils.GsonHelper;

import java.util.List;

class RoomCategoryCacheListener extends OnHttpStateListener<List<RespRoomCategory>> {
    @Override
    public void onSuccess(List<RespRoomCategory> respRoomCategories) throws Throwable {
        if (respRoomCategories != null) {
            String json = GsonHelper.getInstance().toJson(respRoomCategories);
            DefaultSPTools.getInstance().putString(SPConst.roomCategoryCacheKey, json);
        }
    }
}
