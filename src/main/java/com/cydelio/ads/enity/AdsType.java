/*
 * Names the two ad slot kinds, rewarded and interstitial, as enum constants.
 */
package com.cydelio.ads.enity;

/**
 * Kind of ad slot an AdsResourceEnum entry belongs to.
 */
public enum AdsType {
    Reward,
    Interstitial
}
