/*
 * Holds a home-page column whose items list contains a different bean type depending on the
 * column's type code; parseList turns a JSON array of columns into beans through the inherited
 * parseArray.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页的栏目及其项
 * 
 */
public class ColumnBean extends JsonParser {

    // 栏目的id
    public int id;
    // 栏目的主标题
    public String title;
    // 栏目的子标题
    public String subTitle;
    // 栏目的封面图片地址
    public String cover;
    // 栏目项的类型
    public int type;

    public static ArrayList<ColumnBean> parseList(JSONArray ja) {
        return ColumnBean.parseArray(ColumnBean.class, ja);
    }

    // 栏目里的数据项
    public ArrayList items;

    @Override
    public ColumnBean parseJson(JSONObject jo) {
        try {
            id = jo.optInt("id");
            title = jo.optString("title");
            subTitle = jo.optString("subtitle");
            cover = jo.optString("cover");
            type = jo.optInt("type");
            JSONArray ja = jo.optJSONArray("items");
            // 按栏目类型解析数据项
            switch (type) {
                case 1:
                case 2:
                    items = TopicBean.parseList(ja);
                    break;
                case 3:
                    items = UserBean.parseList(ja);
                    break;
                case 4:
                    items = TagBean.parseList(ja);
                    break;
            }
        } catch (Exception e) {
        }
        return this;
    }

    public interface DataType {
    }
}
