/*
 * Base for the beans that fill themselves from server JSON. Each subclass implements parseJson.
 * parseArray creates one instance per array item through the no-argument constructor, parses it,
 * and keeps it unless parseJson marked it hidden or isEmpty. These two flags are the contract
 * between a bean's parseJson and list parsing.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据Bean的基类：子类在 parseJson 里从服务器返回的 JSON 读出自己的字段
 */
public abstract class JsonParser {

    /** 隐藏（或已删除）的数据，解析列表时跳过 */
    public boolean hidden = false;

    /** 没有有效内容的数据，解析列表时跳过 */
    public boolean isEmpty = false;

    /**
     * 从 JSON 读出字段，返回自己
     */
    public abstract JsonParser parseJson(JSONObject jo);

    /**
     * 同 parseJson；子类可以用更具体的返回类型覆盖
     */
    public JsonParser parse(JSONObject jo) {
        return parseJson(jo);
    }

    /**
     * 同 parseJson，返回调用者需要的类型；jo 为空时不解析，返回未填的自己
     */
    @SuppressWarnings("unchecked")
    public <T extends JsonParser> T fromJson(JSONObject jo) {
        if (jo != null) {
            parseJson(jo);
        }
        // Unchecked cast: a mismatched T is not caught here; it surfaces as a ClassCastException
        // at the caller's assignment.
        return (T) this;
    }

    /**
     * 把 JSON 数组解析成 cls 类型的列表。数组为空时返回空列表；
     * 不是对象的项、解析后 hidden 或 isEmpty 的项被跳过。
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> parseArray(Class<T> cls, JSONArray ja) {
        ArrayList<T> list = new ArrayList<T>();
        if (ja == null || cls == null) {
            return list;
        }
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            if (jo == null) {
                continue;
            }
            try {
                // The class needs a public no-argument constructor. A class without one, or one
                // that is not a JsonParser, throws here and only that item is dropped; the rest of
                // the array still parses.
                JsonParser bean = (JsonParser) cls.newInstance();
                bean.parseJson(jo);
                // Subclasses set these flags inside parseJson to exclude themselves. For example,
                // a three-item array whose second bean sets hidden yields a two-item list.
                if (!bean.hidden && !bean.isEmpty) {
                    list.add((T) bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 同 parseArray
     */
    public static <T> ArrayList<T> parseList(Class<T> cls, JSONArray ja) {
        return parseArray(cls, ja);
    }
}
