/*
 * Gives JSON conversion through a lazily created singleton that holds the Gson from GsonWrapper.
 * toJson and both fromJson methods use that shared instance, while parseList and the
 * pretty-printing methods build their own Gson each call. formatJson is static and gives back its
 * input unchanged when the input cannot be parsed.
 */
package com.galvivo.utils.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonHelper {

    /**
     * volatile, with the double-checked locking below, so other threads see a fully built
     * instance.
     */
    private static volatile GsonHelper instance;

    private Gson gson;

    public GsonHelper() {
        gson = GsonWrapper.getGson();
    }

    public static GsonHelper getInstance() {
        if (instance == null) {
            synchronized (GsonHelper.class) {
                if (instance == null) {
                    instance = new GsonHelper();
                }
            }
        }
        return instance;
    }


    public String toJson(Object obj) {
        return gson.toJson(obj);
    }


    /**
     * Parses json as an array and converts each element with a default Gson, not the shared one.
     * On any failure it returns the elements converted so far, or an empty list when json is not
     * an array.
     */
    public <T> List<T> parseList(String json, Class<T> cls) {
        List<T> mList = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement elem : array) {
                mList.add(gson.fromJson(elem, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }


    public String toPrettyJson(Object object) {
        // A null object gives "" instead of the text "null".
        if (object == null) return "";
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();
        String json = gson.toJson(object);
        return json;
    }

    public static String formatJson(String jsonStr) {
        try {
            // Disabling HTML escaping keeps characters such as < and = literal in the pretty
            // output.
            Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
            JsonElement jsonElement = new JsonParser().parse(jsonStr);
            return gson.toJson(jsonElement);
        } catch (Exception e) {
            return jsonStr;
        }
    }
}
