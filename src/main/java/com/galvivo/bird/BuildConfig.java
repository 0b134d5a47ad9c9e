package com.galvivo.bird;

public final class BuildConfig {}
