/*
 * Turns a speech dictation JSON result into plain text.
 */
package com.RalbeNex.NIJJvxwh.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    // 讯飞听写结果：取 ws 中每一项 cw 的第一个候选词 w
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        // Any parse error ends the loop and returns the text gathered so far. For example, a
        // missing ws gives "", and an empty cw array throws at index 0 and stops there.
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
