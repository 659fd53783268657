/*
 * Holds user feedback with a type, text and picture URLs; parseJson reads it from JSON and toJson
 * writes it back. In both directions the picture list travels as a string holding a JSON array,
 * not as a nested array.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈
 * 
 */
public class FeedbackBean extends JsonParser {

    public FeedbackBean() {
        // New feedback starts with type 1, the same default parseJson uses when "type" is missing.
        type = 1;
    }

    public static ArrayList<FeedbackBean> parseList(JSONArray ja) {
        return parseArray(FeedbackBean.class, ja);
    }

    public int id;
    public int creatorId;
    public String reply;
    public long createTime;

    public int type; // FeedbackType
    public String content;
    public ArrayList<String> pictures;

    @Override
    public FeedbackBean parseJson(JSONObject jo) {
        try {
            id = jo.optInt("id");
            creatorId = jo.optInt("creatorid");
            reply = jo.optString("reply");
            createTime = jo.optLong("createtime") * 1000;
            type = jo.optInt("type", 1);
            content = jo.optString("content");
            pictures = new ArrayList<String>();
            // The "pictures" value is read as a string and then parsed into a JSONArray. If the
            // string does not parse, the constructor throws and the catch ends parsing, which
            // leaves pictures as the empty list created just above.
            String picturesStr = jo.optString("pictures");
            JSONArray pictureArray = new JSONArray(picturesStr);
            if (pictureArray != null) {
                for (int j = 0; j < pictureArray.length(); j++) {
                    String pUrl = pictureArray.optString(j);
                    pictures.add(pUrl);
                }
            }
        } catch (Exception e) {
        }
        return this;
    }

    public JSONObject toJson() {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("type", type);
            jObject.put("content", content);

            // The "pictures" key is left out entirely when the list is null or empty.
            if (pictures != null && pictures.size() > 0) {
                JSONArray pictureArray = null;
                pictureArray = new JSONArray();
                for (String pStr : pictures) {
                    pictureArray.put(pStr);
                }
                jObject.put("pictures", pictureArray.toString());
            }
            return jObject;
        } catch (Exception e) {
            // Any failure returns null instead of a partial object, so callers must handle null.
            return null;
        }
    }


    public interface FeedbackType {
    }
}
