/*
 * Supplies column (span) counts for the app's lists, with larger values on tablets. Tablet mode
 * needs both the ConfigSystemCommon isCompatPad switch and CommonUtilsWrapper.isTablet. The grid
 * and wide counts also depend on GCDefaultConst.isHorizontalStyle().
 */
package com.galvivo.utils;

import android.content.res.Configuration;

import com.galvivo.net.data.ConfigSystemCommon;
import com.galvivo.utils.global.CommonUtilsWrapper;

public class DeviceCompatHelper {
    private static DeviceCompatHelper instance;

    public static DeviceCompatHelper getInstance() {
        if (instance == null) instance = new DeviceCompatHelper();
        return instance;
    }

    public static boolean isDarkMode() {
        // Compares only the night bits of uiMode with UI_MODE_NIGHT_YES, so an undefined night
        // mode counts as light.
        return (GlobalApp.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public int getGridSpanCount() {
        // Horizontal style gives 3 columns on tablets and 2 on phones; otherwise it is 4 and 3.
        if (GCDefaultConst.isHorizontalStyle()) {
            return isTablet() ? 3 : 2;
        }
        return isTablet() ? 4 : 3;
    }

    public int getListSpanCount() {
        return isTablet() ? 2 : 1;
    }

    public int getPosterSpanCount() {
        return isTablet() ? 2 : 1;
    }

    public int getWideSpanCount() {
        if (GCDefaultConst.isHorizontalStyle()) {
            return isTablet() ? 4 : 2;
        }
        return isTablet() ? 5 : 3;
    }

    public int getHeaderSpanCount() {
        return isTablet() ? 2 : 1;
    }

    public int getFooterSpanCount() {
        return isTablet() ? 2 : 1;
    }

    public int getMenuSpanCount() {
        return isTablet() ? 2 : 1;
    }

    public int getDialogSpanCount() {
        return isTablet() ? 4 : 2;
    }

    public int getFullSpanCount() {
        return isTablet() ? 5 : 3;
    }

    public boolean isTablet() {
        // The config switch is checked first, so with it off every device is treated as a phone
        // whatever its screen.
        if (!ConfigSystemCommon.load().isCompatPad()) {
            return false;
        }
        return CommonUtilsWrapper.isTablet(GlobalApp.getContext());
    }

    public int adjustForTablet(int phoneSpanCount) {
        // Only 2 and 3 are widened, to 4 and 5; other counts, and all phone cases, come back
        // unchanged.
        if (!isTablet()) return phoneSpanCount;
        if (phoneSpanCount == 2) return 4;
        if (phoneSpanCount == 3) return 5;
        return phoneSpanCount;
    }

    public int getSpanForType(int featureType) {
        // Only feature type 0 uses the grid count; every other type gets 2 columns on tablets and
        // 1 on phones.
        return switch (featureType) {
            case 0 -> getInstance().getGridSpanCount();
            default -> isTablet() ? 2 : 1;
        };
    }
}
