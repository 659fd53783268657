/*
 * Keeps a per-name list of search keywords in preferences, stored as one JSON array string under a
 * key built from the name. The constructor loads and cleans the saved array. addHistory and
 * clearHistory change only the in-memory list, and nothing reaches preferences until save writes
 * the whole list back. Entries are kept newest first.
 */
package com.alvivel.android.logic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.lorralix.runtime.PreferenceHelper;
import org.lorralix.util.StringUtil;

/**
 * 搜索历史：按名称分开保存在偏好设置里，最新的在前，不重复，最多 MAX_COUNT 条。
 * 改动在 save() 后才保存。
 */
public class SearchHistoryUnit {

    /** 最多保留的条数 */
    private static final int MAX_COUNT = 10;

    /**
     * The key is "SearchHistory_" plus the name, so two units built with the same name read and
     * overwrite the same stored list.
     */
    private final String prefKey;
    private final ArrayList<String> historyList = new ArrayList<String>();

    public SearchHistoryUnit(String name) {
        prefKey = "SearchHistory_" + name;
        try {
            String str = PreferenceHelper.getInstance().getString(prefKey, "");
            if (!StringUtil.isEmpty(str)) {
                JSONArray ja = new JSONArray(str);
                // Loading stops once MAX_COUNT entries are kept. Blank and repeated entries are
                // skipped and do not count, so a saved array ["a"," a ","","b"] loads as [a, b].
                for (int i = 0; i < ja.length() && historyList.size() < MAX_COUNT; i++) {
                    String keyword = ja.optString(i).trim();
                    if (keyword.length() > 0 && !historyList.contains(keyword)) {
                        historyList.add(keyword);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure leaves an empty history rather than a partly loaded one.
            historyList.clear();
        }
    }

    /**
     * 历史记录的副本，最新的在前
     */
    public ArrayList<String> getHistoryList() {
        return new ArrayList<String>(historyList);
    }

    /**
     * 加到最前面；已有的同一关键字移到最前面；超出 MAX_COUNT 时丢掉最旧的。空白关键字被忽略。
     */
    public void addHistory(String keyword) {
        if (keyword == null) {
            return;
        }
        keyword = keyword.trim();
        if (keyword.length() == 0) {
            return;
        }
        // Removing before inserting keeps each keyword only once; for example [x, y, z] plus "y"
        // becomes [y, x, z].
        historyList.remove(keyword);
        historyList.add(0, keyword);
        while (historyList.size() > MAX_COUNT) {
            historyList.remove(historyList.size() - 1);
        }
    }

    public void clearHistory() {
        historyList.clear();
    }

    /**
     * 保存当前的历史记录
     */
    public void save() {
        JSONArray ja = new JSONArray();
        for (String keyword : historyList) {
            ja.put(keyword);
        }
        PreferenceHelper.getInstance().putString(prefKey, ja.toString());
        PreferenceHelper.getInstance().commit();
    }
}
