/*
 * Holds only static fields, which keep Java defaults until assigned: null strings, false and 0. An
 * intervalMillis of 0 therefore lets every click through until it is set.
 */
package com.galvivo.utils;

/**
 * Process-wide settings. MaxApplication fills the release values in attachBaseContext and
 * UrlManager writes the resolved server addresses.
 */
public class BaseConfig {
    public static String channelName;
    public static String fileProviderAuthority;
    public static boolean analyticsEnabled;
    // Minimum time between two clicks that OnClickFilteListener passes on.
    public static long intervalMillis;
    // Version code of this build; the update check offers only server versions above it.
    public static int versionCode;

    /**
     * These addresses stay null until written, so readers that run earlier see null.
     */
    public static String languageUrl;
    public static String pushUrl;
    public static String signUrl;
    public static String logServerUrl;
}
