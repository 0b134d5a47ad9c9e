/*
 * Derives level names, points, check-in rewards, feature access and per-action point costs from
 * the login state, the user's point record and remote config lists, with built-in defaults from
 * GCDefaultConst. Logged-out users fall back to values kept in DefaultSPTools. Check-in state is a
 * stored timestamp compared by calendar day. Most lookups match the user's level against each
 * config entry's roleType and fall back to a fixed value when nothing matches.
 */
package com.galvivo.utils;

import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.UserConsumeModel;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserResp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BirdVipControl {


    public interface OnConsumeListener {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * Records the check-in time first, then stores points plus the level's sign reward under the
     * sign-points key; for example 10 points with a reward of 5 stores 15.
     */
    public static void updateVipState() {
        saveCurrentTime();
        int vipPoints = getPoints();
        vipPoints += getLevelDuration();
        DefaultSPTools.getInstance().put(SPConst.userSignPointsKey, vipPoints);
    }

    public static String getUserLevelName() {
        if (!UserProvider.getInstance().isLogin()) {
            return "普通游客";
        }
        UserResp info = UserProvider.getInstance().getUserInfo();
        if (info.getPointResult() == null) {
            return "普通游客";
        }
        // The first entry whose roleType equals the user's level supplies the name.
        List<UserLevelsModel> levels = GlobalConfig.getInstance().getConfig("config.user.levels", UserLevelsModel.class, GCDefaultConst.getUserLevels());
        for (UserLevelsModel value : levels) {
            if (value.getRoleType() == info.getPointResult().getLevel()) {
                return value.getName();
            }
        }
        return "普通游客";
    }

    /**
     * Logged-out users read points from preferences (default 0); logged-in users read them from
     * the point record, and the value is narrowed to int.
     */
    public static int getPoints() {
        if (!UserProvider.getInstance().isLogin()) {
            return DefaultSPTools.getInstance().get(SPConst.userSignPointsKey, 0);
        }
        if (UserProvider.getInstance().getUserInfo().getPointResult() == null) {
            return 0;
        }
        return (int) UserProvider.getInstance().getUserInfo().getPointResult().getPoint();
    }

    public static int getLevelDuration() {
        List<UserLevelsModel> levels = GlobalConfig.getInstance().getConfig("config.user.levels", UserLevelsModel.class, GCDefaultConst.getUserLevels());
        if (!UserProvider.getInstance().isLogin()) {
            for (UserLevelsModel value : levels) {
                // Logged-out users use the config entry with roleType -1; with no such entry the
                // reward is 0.
                if (value.getRoleType() == -1) {
                    return value.getSignReward();
                }
            }
            return 0;
        }
        UserResp info = UserProvider.getInstance().getUserInfo();
        if (info.getPointResult() == null) {
            return 0;
        }
        for (UserLevelsModel value : levels) {
            if (value.getRoleType() == info.getPointResult().getLevel()) {
                return value.getSignReward();
            }
        }
        return 0;
    }

    /**
     * Returns the matching level's isAdEnable flag; logged-out users, users with no point record
     * and unmatched levels all get true.
     */
    public static boolean canUseVipFeature() {
        if (!UserProvider.getInstance().isLogin()) {
            return true;

        }
        UserResp info = UserProvider.getInstance().getUserInfo();
        if (info.getPointResult() == null) {
            return true;
        }
        List<UserLevelsModel> levels = GlobalConfig.getInstance().getConfig("config.user.levels", UserLevelsModel.class, GCDefaultConst.getUserLevels());
        for (UserLevelsModel value : levels) {
            if (value.getRoleType() == info.getPointResult().getLevel()) {
                return value.isAdEnable();
            }
        }
        return true;
    }

    public static boolean isCheckedInToday() {
        long signTime = DefaultSPTools.getInstance().get(SPConst.userSignFlagKey, 0L);
        Date date = new Date();
        // Both instants are formatted to year-month-day in the default time zone, so check-ins
        // count by calendar day, not within a 24-hour window; the stored default of 0 gives a date
        // far in the past, so the result is false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String todayFlag = sdf.format(date);
        Date signDate = new Date(signTime);
        return sdf.format(signDate).equals(todayFlag);
    }

    public static void saveCurrentTime() {
        DefaultSPTools.getInstance().put(SPConst.userSignFlagKey, System.currentTimeMillis());
    }

    /**
     * Types 1 to 4 select normal play, normal download, VIP play and VIP download costs from the
     * config; any other value costs 1.
     */
    public static int getConsumePoints(@ConsumeType.PlayerType int type) {
        UserConsumeModel consume = GlobalConfig.getInstance().getConfig("config.points.consume", UserConsumeModel.class, GCDefaultConst.getUserConsume());
        switch (type) {
            case 1:
                return consume.getNormalPlay();
            case 2:
                return consume.getNormalDownload();
            case 3:
                return consume.getVipPlay();
            case 4:
                return consume.getVipDownload();
        }
        return 1;
    }


    public static class ConsumeType {

        /**
         * Source-only marker for the int consume-type parameter; it has no elements and is not
         * kept at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface PlayerType {
        }
    }
}
