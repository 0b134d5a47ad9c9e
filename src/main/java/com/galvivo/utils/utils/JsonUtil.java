/*
 * Reads values from org.json objects and returns a default instead of throwing. getBoolean gives
 * false unless the stored value is a real Boolean. getString gives "" for a missing key, a
 * non-string value or the text "null". toJsonObject gives null for text it cannot parse.
 */
package com.galvivo.utils.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static Boolean getBoolean(JSONObject jsonObject,String key){
        try {
            if (jsonObject.has(key)) {
                Object tobj = jsonObject.get(key);
                if (tobj != null) {
                    // A string such as "true" is not a Boolean instance and so yields false.
                    if (tobj instanceof Boolean) {
                        Boolean value = jsonObject.getBoolean(key);
                        return value;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }
    public static String getString(JSONObject jsonObject,String key){
        try {
            if (jsonObject!=null && jsonObject.has(key)) {
                Object tobj = jsonObject.get(key);
                if (tobj != null) {
                    // A JSON null is stored as a non-String object and lands in the else branch,
                    // so it also gives "".
                    if (tobj instanceof String) {
                       String value = jsonObject.getString(key);
                       if("null".equals(value)){
                           value="";
                       }
                        return value;
                    } else {
                        return "";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
	public static JSONObject toJsonObject(String json){
        JSONObject jsonObject = null;
        try {
            // Malformed text is printed and the method returns null.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
