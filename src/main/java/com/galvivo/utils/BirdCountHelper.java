/*
 * Keeps daily play and download quotas in shared preferences as strings of the form
 * "timestamp_level_limit", one under "sp_play_count_key" and one under "sp_down_count_key".
 * updateCounts picks the quota for the user's point level from the configured levels, with five of
 * each when no level matches. It rewrites both entries when either one is missing, when the play
 * entry is not from today, or when a stored level differs from the new quota. getPlayCount and
 * getDownCount return -1 when the stored level is -1, and the stored limit otherwise.
 */
package com.galvivo.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserResp;

import java.util.List;

public class BirdCountHelper {
    /**
     * Returns the limit field, so an entry "T_5_3" gives 3. A missing or malformed entry gives 0,
     * because parseLevel and parseLimit both fall back to 0.
     */
    public static int getPlayCount() {
        String countStr = DefaultSPTools.getInstance().getString("sp_play_count_key", null);
        int level = parseLevel(countStr);
        if (level == -1) return -1;//无限的
        return parseLimit(countStr);
    }

    public static int getDownCount() {
        String countStr = DefaultSPTools.getInstance().getString("sp_down_count_key", null);
        int level = parseLevel(countStr);
        if (level == -1) return -1;//无限的
        return parseLimit(countStr);
    }

    public static void updateCounts() {
        // Falls back to the levels in GCDefaultConst when the config has none under this key.
        List<UserLevelsModel> levels = GlobalConfig.get().getList("config.user.levels", UserLevelsModel.class, GCDefaultConst.getUserLevels());
        UserResp userInfo = UserProvider.getInstance().getUserInfo();
        int playCount = 5;
        int downCount = 5;
        String playCountValue = DefaultSPTools.getInstance().getString("sp_play_count_key", null);
        String downCountValue = DefaultSPTools.getInstance().getString("sp_down_count_key", null);
        if (userInfo != null && userInfo.getPointResult() != null && levels != null) {
            for (UserLevelsModel level : levels) {
                // Defaults are kept if userInfo has no pointResult; the last matching level wins when several
                // share a roleType.
                if (level.getRoleType() == userInfo.getPointResult().getLevel()) {
                    playCount = level.getWatchCount();
                    downCount = level.getDownCount();
                }
            }
        }

        //每次重新刷新接口的时间，都以接口这边返回的额度为准。
        if (TextUtils.isEmpty(playCountValue) || TextUtils.isEmpty(downCountValue)) {
            DefaultSPTools.getInstance().putString("sp_play_count_key", buildCountValue(playCount, playCount));
            DefaultSPTools.getInstance().putString("sp_down_count_key", buildCountValue(downCount, downCount));
        } else {

            //不是当天记录的，或者额度发生了变化，这里要重置一下次数
            long today = parseTimestamp(playCountValue);
            int downLevel = parseLevel(downCountValue);
            int playLevel = parseLevel(playCountValue);
            if (!DateUtils.isToday(today) || playLevel != playCount || downLevel != downCount) {
                DefaultSPTools.getInstance().putString("sp_play_count_key", buildCountValue(playCount, playCount));
                DefaultSPTools.getInstance().putString("sp_down_count_key", buildCountValue(downCount, downCount));
            }
        }
    }

    /**
     * Every caller passes the quota as both level and limit, so a freshly written entry has equal
     * middle and last fields.
     */
    private static String buildCountValue(int level, int limit) {
        return System.currentTimeMillis() + "_" + level + "_" + limit;
    }

    private static int parseLevel(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        // Needs at least three parts. Integer.parseInt throws NumberFormatException when the field
        // is not numeric.
        String[] datas = value.split("_");
        if (datas != null && datas.length >= 3) {
            return Integer.parseInt(datas[1]);
        }
        return 0;
    }

    private static int parseLimit(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        String[] datas = value.split("_");
        if (datas != null && datas.length >= 3) {
            return Integer.parseInt(datas[2]);
        }
        return 0;
    }

    private static long parseTimestamp(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        String[] datas = value.split("_");
        if (datas != null && datas.length >= 3) {
            return Long.parseLong(datas[0]);
        }
        return 0;
    }
}
