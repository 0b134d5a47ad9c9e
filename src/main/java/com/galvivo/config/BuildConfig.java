package com.galvivo.config;

public final class BuildConfig {
    public final static Integer unsetValue = -1;
    public final static Boolean debugEnabled = true;
    public final static Boolean releaseFlag = false;
    public final static int APP_STYLE = 0;
}
