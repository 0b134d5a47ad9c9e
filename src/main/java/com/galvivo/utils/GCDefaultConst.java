/*
 * Supplies built-in defaults for the app: server-derived URLs, tracker and user-level JSON, a
 * download config, search engines, websites, ports, tags and home tabs. The getters that use new
 * ArrayList build a fresh list on every call, and the others parse a JSON constant each time
 * through GsonHelper. getHomeTabs and isHorizontalStyle consult GlobalConfig first and fall back
 * to built-in values. isHorizontalStyle keeps its answer in a static cache, and LayoutStyleUtils
 * reads that answer when choosing layouts.
 */
package com.galvivo.utils;

import com.galvivo.config.BuildConfig;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.ApiDnsManager;
import com.galvivo.net.data.ConfigDownloadBt;
import com.galvivo.net.data.HomeTabResp;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.net.data.UserConsumeModel;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.net.data.WebSearchEngine;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class GCDefaultConst {
    public static String emptyString = "";
    public static int bufferSize = 64000;
    /**
     * Built once, when the class is first loaded, from whatever UrlManager.getServerUrl returns at
     * that moment; later changes to the server URL do not update this field.
     */
    public static String userRoleUrl = UrlManager.getServerUrl() + "/static/user_role_v2.html";
    public static String downloadBaseUrl = "http://download.example:8081/";
    /**
     * Four announce URLs joined by '|', alternating http and udp for each of two hosts, so callers
     * must split on that character.
     */
    public static String trackerUrls = "http://tracker1.example:8160/announce|udp://tracker1.example:8160/announce|http://tracker2.example:8160/announce|udp://tracker2.example:8160/announce";
    /**
     * Three levels with roleType 0, 1 and 2, whose limit and signReward rise together (10/4,
     * 100/8, 200/20); getUserLevels parses this text.
     */
    public static String userLevelsJson = "[" +
            "{\"name\":\"初级会员\",\"roleType\":0,\"limit\":10,\"signReward\":4}," +
            "{\"name\":\"中级会员\",\"roleType\":1,\"limit\":100,\"signReward\":8}," +
            "{\"name\":\"终极会员\",\"roleType\":2,\"limit\":200,\"signReward\":20}" +
            "]";
    /**
     * Play and download costs for normal and vip use; getUserConsume parses this text into
     * UserConsumeModel on every call.
     */
    public static String consumeJson = "{ \"normalPlay\": 1, \"normalDownload\": 1, \"vipPlay\": 2, \"vipDownload\": 2 }";
    /**
     * A JSON array holding the single CDN host, fixed when the class loads; getDnsHosts parses it
     * back into a one-element list.
     */
    public static String dnsJson = "[\"" + ApiDnsManager.getCdnHost() + "\"]";

    /**
     * Returns a new config on each call, with minSize 10 * 1024 = 10240, playTime 60 and
     * torrentTime 30, in whatever units ConfigDownloadBt uses.
     */
    public static ConfigDownloadBt createDownloadConfig() {
        ConfigDownloadBt cdb = new ConfigDownloadBt();
        cdb.setMinSize(10 * 1024);
        cdb.setPlayTime(60);
        cdb.setTorrentTime(30);
        cdb.setThunderEnable(true);
        cdb.setPriorityPlay(0);
        return cdb;
    }

    public static UserConsumeModel getUserConsume() {
        return GsonHelper.getInstance().fromJson(consumeJson, UserConsumeModel.class);
    }

    /**
     * Each engine URL carries a {keyword} placeholder for the search term.
     */
    public static List<WebSearchEngine> getSearchEngines() {
        List<WebSearchEngine> cache = new ArrayList<>();
        cache.add(new WebSearchEngine("BT蚂蚁", "http://www.bteat.com/search/{keyword}-first-asc-1", "", 1));
        cache.add(new WebSearchEngine("宅男BT", "http://zhainanbt.co/{keyword}/1-0-0.html", "", 1));
        cache.add(new WebSearchEngine("百度", "https://www.baidu.com/s?wd={keyword}", "", 1));
        // Marks the first engine as the default, so reordering the add calls changes which engine
        // is the default.
        cache.get(0).setIsDefault(1);
        return cache;
    }

    /**
     * Fallback tabs in display order, tagged f0, f7 (with obj "0") and f1; only the first tab is
     * opened.
     */
    private static List<HomeTabs> defaultHomeTabs() {
        return GsonHelper.getInstance().parseList("[{\"name\":\"首页\",\"tag\":\"f0\",\"enable\":true,\"open\":true}," +
                "{\"name\":\"排行榜\",\"tag\":\"f7\",\"enable\":true,\"open\":false,\"obj\":\"0\"}," +
                "{\"name\":\"我的\",\"tag\":\"f1\",\"enable\":true,\"open\":false}]", HomeTabs.class);
    }

    public static List<HomeTabs> getHomeTabs() {
        // Reads the remote tab config under key config.home.tabs.v4. A null result, which is also
        // the default passed here, selects the built-in tabs.
        HomeTabResp resp = GlobalConfig.getInstance().getConfig("config.home.tabs.v4", HomeTabResp.class, null);
        if (resp == null) {
            return defaultHomeTabs();
        }
        // Collects tabs in the fixed order index, rank, discover, mine and skips any null slot. If
        // every slot is null the result is an empty list, not the defaults.
        List<HomeTabs> list = new ArrayList<>();
        if (resp.getIndex() != null) {
            list.add(resp.getIndex());
        }
        if (resp.getRank() != null) {
            list.add(resp.getRank());
        }
        if (resp.getDiscover() != null) {
            list.add(resp.getDiscover());
        }
        if (resp.getMine() != null) {
            list.add(resp.getMine());
        }
        return list;
    }

    public static List<WebsiteInfo> getWebsites() {
        List<WebsiteInfo> internetSitesInfo = new ArrayList<>();
        internetSitesInfo.add(new WebsiteInfo("百度", "http://www.baidu.com", "", 1));
        internetSitesInfo.add(new WebsiteInfo("电影天堂", "https://www.dy2018.com", "", 1));
        internetSitesInfo.add(new WebsiteInfo("BT站", "https://btstation.com/", "", 1));
        internetSitesInfo.add(new WebsiteInfo("磁力猫", "https://www.cilimao.cc/", "", 1));
        internetSitesInfo.add(new WebsiteInfo("种子猫", "http://www.zhongzimao.com/", "", 1));
        internetSitesInfo.add(new WebsiteInfo("BT蚂蚁", "http://www.bteat.com", "", 1));
        internetSitesInfo.add(new WebsiteInfo("Cili5", "https://2.cilimm.com/", "", 1));
        internetSitesInfo.add(new WebsiteInfo("Monova", "https://monova.org/", "", 1));
        return internetSitesInfo;
    }

    public static List<String> getDnsHosts() {
        List<String> cache = GsonHelper.getInstance().parseList(dnsJson, String.class);
        return cache;
    }

    /**
     * Each port fits in a short, whose maximum value is 32767.
     */
    public static List<Short> getPorts() {
        List<Short> ports = new ArrayList<>();
        ports.add((short) 8777);
        ports.add((short) 7010);
        ports.add((short) 7020);
        return ports;
    }

    public static List<UserLevelsModel> getUserLevels() {
        List<UserLevelsModel> cache = GsonHelper.getInstance().parseList(userLevelsJson, UserLevelsModel.class);
        return cache;
    }

    public static List<String> getRecommendTags(){
        List<String> tags = new ArrayList<>();
        tags.add("流浪星球");
        tags.add("风驰人生");
        tags.add("激情片");
        tags.add("日韩电影");
        return tags;
    }

    /**
     * -1 means not yet resolved. Once any other value is stored, the answer is kept for the life
     * of the process.
     */
    private static int styleCache = -1;
    public static boolean isHorizontalStyle(){
        if(styleCache == -1){
            styleCache = GlobalConfig.getInstance().getInt("config.app.style", -1);
        }
        // If the config has no value, the build-time style is used. If that is also -1, both
        // lookups run again on the next call.
        if(styleCache == -1){
            styleCache = BuildConfig.APP_STYLE;
        }
        // Only style 1 counts as horizontal. For example, a config value of 0 gives false, and
        // that answer is cached.
        return styleCache == 1;
    }
}
