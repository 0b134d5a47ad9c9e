/*
 * Holds shared-preference key names for cached categories, sign-in state and the invite code, plus
 * static sign-in and clipboard flags. signedFlagValue starts as signedFlagDefault, which is false,
 * and clipboardDetectEnabled also starts false.
 */
package com.galvivo.utils;

public class SPConst{
    public static String roomCategoryCacheKey = "room_category_cache";
    public static String categoryCacheKey = "category_cache";
    public static String userSignFlagKey = "user_sign_flag";
    public static String userSignPointsKey = "user_sign_points";
    public static String userInviteCodeKey = "user_invite_code";

    public static Boolean signedFlagDefault = false;
    public static Boolean signedFlagValue = signedFlagDefault;
    public static boolean clipboardDetectEnabled;
}
