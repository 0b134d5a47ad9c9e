/*
 * Builds the ranking list from the config.ranking JSON string by hand with org.json, not Gson, and
 * keeps it in a static cache. Each array element becomes one ConfigRanking with its scalar fields
 * and an optional list of videos, each holding an id and a name. Later calls return the cached
 * list while it is non-empty. toString feeds the debug logging done during parsing.
 */
package com.galvivo.net.data;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galvivo.global.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigRanking {
    @SerializedName("description")
    private String description;

    @SerializedName("hotType")
    private int hotType;

    @SerializedName("id")
    private int id;


    @SerializedName("mode")
    private int mode;

    @SerializedName("name")
    private String name;

    @SerializedName("pageSize")
    private int pageSize;

    @SerializedName("sortOrder")
    private int sortOrder;

    @SerializedName("cate")
    private int cate;

    @SerializedName("state")
    private int state;

    /**
     * Filled only by loadAll; stays null on instances built any other way.
     */
    private List<Video> videos;

    /**
     * Shared by every caller: loadAll returns this same list object, so changes a caller makes
     * show up in later results.
     */
    private static List<ConfigRanking> cache;

    public static List<ConfigRanking> loadAll() {
        // An empty cache does not count as loaded, so an empty or unparseable config is fetched
        // and parsed again on every call.
        if(cache != null && !cache.isEmpty()){
            return cache;
        }
        // With the empty default, new JSONArray throws, and the catch turns that into an empty
        // result.
        String jsonStr = GlobalConfig.getInstance().getString("config.ranking", "");
        // Created before the try, so the method returns a list, never null, even when parsing
        // fails.
        cache = new ArrayList<>();

        try {
            Log.d("ConfigRanking", "jsonStr = " + jsonStr);
            JSONArray jsonArray = new JSONArray(jsonStr);
            Log.d("ConfigRanking", "jsonArray length = " + jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // The opt getters return an empty string or 0 for absent or mistyped keys instead
                // of throwing; cate is never read here, so it stays 0.
                String description = jsonObject.optString("description");
                int hotType = jsonObject.optInt("hotType");
                int id = jsonObject.optInt("id");
                int mode = jsonObject.optInt("mode");
                String name = jsonObject.optString("name");
                int pageSize = jsonObject.optInt("pageSize");
                int sortOrder = jsonObject.optInt("sortOrder");
                int state = jsonObject.optInt("state");
                List<Video> videos = new ArrayList<>();
                if (jsonObject.has("video")) {
                    // getString gives the text form of a nested array or returns the string
                    // itself, so video may arrive as an array or as a string holding one; either
                    // way it is parsed again here.
                    String video = jsonObject.getString("video");
                    JSONArray videoJsonArray = new JSONArray(video);
                    for (int m = 0; m < videoJsonArray.length(); m++) {
                        JSONObject videoJsonObject = videoJsonArray.optJSONObject(m);
                        int videoId = videoJsonObject.optInt("id");
                        String videoName = videoJsonObject.optString("name");
                        Video videoInfo = new Video();
                        videoInfo.videoId = videoId;
                        videoInfo.videoName = videoName;
                        videos.add(videoInfo);
                    }
                }

                ConfigRanking configRanking = new ConfigRanking();
                configRanking.description = description;
                configRanking.hotType = hotType;
                configRanking.id = id;
                configRanking.mode = mode;
                configRanking.name = name;
                configRanking.pageSize = pageSize;
                configRanking.sortOrder = sortOrder;
                configRanking.state = state;
                configRanking.videos = videos;
                cache.add(configRanking);
                Log.d("ConfigRanking", "no." + i + " = " + configRanking.toString());
            }

        } catch (Throwable throwable) {
            // A failure at element i ends the loop. Elements 0 to i-1 stay in cache and are
            // returned, and if that list is non-empty, later calls return it without retrying.
            throwable.printStackTrace();
        }
        return cache;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    @Override
    public String toString() {
        return "ConfigRanking{" +
                "description='" + description + '\'' +
                ", hotType=" + hotType +
                ", id=" + id +
                ", mode=" + mode +
                ", name='" + name + '\'' +
                ", pageSize=" + pageSize +
                ", sortOrder=" + sortOrder +
                ", state=" + state +
                ", video=" + videos +
                ", cate=" + cate +
                '}';
    }

    /**
     * loadAll fills ids and names through its manual parse; the annotations map the same keys, id
     * and name, for Gson.
     */
    public static class Video {
        @SerializedName("id")
        private int videoId;

        @SerializedName("name")
        private String videoName;

        @Override
        public String toString() {
            return "Video{" +
                    "id=" + videoId +
                    ", name='" + videoName + '\'' +
                    '}';
        }
    }

    static class VideoListType extends TypeToken<List<Video>> {
    }
}
