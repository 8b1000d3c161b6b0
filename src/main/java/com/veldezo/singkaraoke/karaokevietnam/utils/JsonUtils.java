package com.veldezo.singkaraoke.karaokevietnam.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Reads a string from a JSON object.
     * @param src the JSON object
     * @param key key for the property to be read
     * @param defaultValue value to return in the event that the property is absent
     * @return the property or the default value
     */
    public static String getStringOrDefault(JSONObject src, String key, String defaultValue) {
        // The default is also returned when the key exists but its value cannot be read as a
        // string. The error is only printed.
        if(src.has(key)) {
            try {
                return src.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Reads an int from a JSON object.
     * @param src the JSON object
     * @param key key for the property to be read
     * @param defaultValue value to return in the event that the property is absent
     * @return the property or the default value
     */
    public static int getIntOrDefault(JSONObject src, String key, int defaultValue) {
        // The default is also returned when the value cannot be read as an int. The error is only
        // printed.
        if(src.has(key)) {
            try {
                return src.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
}
