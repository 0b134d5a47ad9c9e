package com.galvivo.module.player.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseVideoBean {

    @SerializedName("playUrl")
    private String playUrl;
    @SerializedName("direct")
    private int direct;//1 为直链
    @SerializedName("fitMode")
    private int fitMode;
    @SerializedName("mirrorMode")
    private int mirrorMode;
    @SerializedName("headers")
    public HashMap<String,String> headers;

    public int getFitMode() {
        return fitMode;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isHttpUrl(){
        return !TextUtils.isEmpty(playUrl) && playUrl.toLowerCase().startsWith("http");
    }

    public boolean isDirect() {
        return direct == 1;
    }

    /**
     * Fields are read in order inside one try, so a missing or mistyped key stops parsing there
     * and the bean keeps whatever was set before it; e.g. a missing "fitMode" leaves fitMode and
     * mirrorMode at 0 and headers null.
     */
    public static ParseVideoBean parse(JSONObject jsonObj){
        ParseVideoBean bean = new ParseVideoBean();
        try {
            bean.playUrl = jsonObj.getString("playUrl");
            bean.direct = jsonObj.getInt("direct");
            // Read leniently, so an absent or non-int "timeout" does not end parsing before fitMode,
            // mirrorMode and headers are read; the value itself is discarded.
            jsonObj.optInt("timeout");
            bean.fitMode = jsonObj.getInt("fitMode");
            bean.mirrorMode = jsonObj.getInt("mirrorMode");
            // headers is only created when the key is present and not JSON null; a non-object
            // value leaves it as an empty map, not null.
            if(jsonObj.has("headers") && jsonObj.get("headers") != null && !jsonObj.get("headers").equals("null")){
                bean.headers = new HashMap<>();
                try{
                    JSONObject headers = jsonObj.getJSONObject("headers");
                    if(headers != null){
                        Iterator<String> iterator = headers.keys();
                        while(iterator.hasNext()){
                            String key = iterator.next();
                            String value = headers.getString(key);
                            bean.headers.put(key,value);
                        }
                    }
                }catch (JSONException e){}
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }
}
