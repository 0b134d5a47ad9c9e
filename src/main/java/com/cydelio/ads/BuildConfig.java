package com.cydelio.ads;

public final class BuildConfig {
}
