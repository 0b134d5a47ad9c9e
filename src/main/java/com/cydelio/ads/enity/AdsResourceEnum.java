/*
 * Catalogues the ad slots the library knows. Each entry pairs a numeric id, a reward or
 * interstitial type, a display name, a string resource that holds its placement id, and a source
 * label. Ids are grouped by source in blocks of a thousand, with the last digit telling that
 * source's slots apart; for example, 2001 and 2002 are the two KS entries.
 */
package com.cydelio.ads.enity;

import com.cydelio.ads.R;

public enum AdsResourceEnum {

    CSJ_REWARD(1001, AdsType.Reward, "CSJ-激励", R.string.placement_id_csj_reward, "穿山甲"),
    CSJ_INTERSTITIAL(1002, AdsType.Interstitial, "CSJ-插屏", R.string.placement_id_csj_interstitial, "穿山甲"),
    CSJ_SPLASH(1003, AdsType.Interstitial, "CSJ-开屏", R.string.placement_id_csj_splash, "穿山甲"),
    CSJ_FEED(1004, AdsType.Interstitial, "CSJ-信息流", R.string.placement_id_csj_feed, "穿山甲"),
    CSJ_BANNER(1005, AdsType.Interstitial, "CSJ-Banner", R.string.placement_id_csj_banner, "穿山甲"),

    KS_REWARD(2001, AdsType.Reward, "KS-激励", R.string.placement_id_ks_reward, "快手"),
    KS_INTERSTITIAL(2002, AdsType.Interstitial, "KS-插屏", R.string.placement_id_ks_interstitial, "快手"),

    YLH_REWARD(3001, AdsType.Reward, "YLH-激励", R.string.placement_id_ylh_reward, "优量汇"),
    YLH_INTERSTITIAL(3002, AdsType.Interstitial, "YLH-插屏", R.string.placement_id_ylh_interstitial, "优量汇"),

    BD_REWARD(4001, AdsType.Reward, "BD-激励", R.string.placement_id_bd_reward, "百度"),
    BD_INTERSTITIAL(4002, AdsType.Interstitial, "BD-插屏", R.string.placement_id_bd_interstitial, "百度"),

    OPPO_REWARD(5001, AdsType.Reward, "OPPO-激励", R.string.placement_id_oppo_reward, "OPPO"),
    OPPO_INTERSTITIAL(5002, AdsType.Interstitial, "OPPO-插屏", R.string.placement_id_oppo_interstitial, "OPPO"),

    TAP_REWARD(6001, AdsType.Reward, "TAP-激励", R.string.placement_id_tap_reward, "TAPTAP"),
    TAP_INTERSTITIAL(6002, AdsType.Interstitial, "TAP-插屏", R.string.placement_id_tap_interstitial, "TAPTAP"),

    ADS_REWARD(7001, AdsType.Reward, "ADS-激励", R.string.placement_id_ads_reward, "AdScope"),
    ADS_INTERSTITIAL(7002, AdsType.Interstitial, "ADS-插屏", R.string.placement_id_ads_interstitial, "AdScope"),

    MTG_REWARD(8001, AdsType.Reward, "MTG-激励", R.string.placement_id_mtg_reward, "Mintegral"),
    MTG_INTERSTITIAL(8002, AdsType.Interstitial, "MTG-插屏", R.string.placement_id_mtg_interstitial, "Mintegral"),

    QM_REWARD(9001, AdsType.Reward, "QM-激励", R.string.placement_id_qm_reward, "趣盟"),
    QM_INTERSTITIAL(9002, AdsType.Interstitial, "QM-插屏", R.string.placement_id_qm_interstitial, "趣盟"),
    ;

    /**
     * Fields are public and not final, so a write to one changes the shared constant for every
     * caller.
     */
    public String ad_name;

    public AdsType adsType;

    /**
     * Computed as the source block times 1000 plus the slot number; for example, 9002 is block 9,
     * slot 2.
     */
    public int ads_Id;

    /**
     * An Android string resource id, not the placement id itself; it must be looked up through a
     * Context's resources to get the id string.
     */
    public int ad_placement_res_id;

    public String ad_source;

    /**
     * Arguments arrive in a different order from the fields: catId goes to ads_Id and adName goes
     * to ad_name.
     */
    AdsResourceEnum(int catId, AdsType adsType, String adName, int adPlacementResId, String adSource) {
        ad_name = adName;
        this.adsType = adsType;
        ads_Id = catId;
        ad_placement_res_id = adPlacementResId;
        ad_source = adSource;
    }


}
