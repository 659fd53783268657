/*
 * Reads go straight to the preference file, while writes go into one shared editor that is kept
 * until commit, so several put calls are saved together. edit and commit are synchronized on the
 * singleton. commit drops the editor afterwards, so the next write starts a fresh one. The getters
 * do not see pending writes until they are committed.
 */
package org.lorralix.runtime;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装。写入先进入编辑器，调用 commit 后才保存。
 */
public class PreferenceHelper {

	private static final String PREF_NAME = "lorralix_pref";

	private static PreferenceHelper instance;

	private SharedPreferences.Editor editor;
	private SharedPreferences editorPrefs;

	private PreferenceHelper() {
	}

	public static synchronized PreferenceHelper getInstance() {
		if (instance == null) {
			instance = new PreferenceHelper();
		}
		return instance;
	}

	/** 同 {@link #getInstance()} */
	public static PreferenceHelper instance() {
		return getInstance();
	}

	private SharedPreferences prefs() {
		return RT.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private synchronized SharedPreferences.Editor edit() {
		SharedPreferences sp = prefs();
		// 运行时换了 Context 时，旧编辑器作废
		if (editor == null || editorPrefs != sp) {
			editor = sp.edit();
			editorPrefs = sp;
		}
		return editor;
	}

	public String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public void putString(String key, String value) {
		edit().putString(key, value);
	}

	public int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		edit().putInt(key, value);
	}

	/** 读取布尔值 */
	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	/** 写入布尔值 */
	public void putBoolean(String key, boolean value) {
		edit().putBoolean(key, value);
	}

	/** 保存之前的写入 */
	public synchronized boolean commit() {
		if (editor == null) {
			// Nothing was written since the last commit, so there is nothing to save and success
			// is reported.
			return true;
		}
		boolean ok = editor.commit();
		// The editor is dropped even when commit returns false, so a failed batch of writes is not
		// kept for a later commit.
		editor = null;
		editorPrefs = null;
		return ok;
	}

	/** 保存设置项，同 {@link #commit()} */
	public boolean commitSetting() {
		return commit();
	}
}
