/*
 * Keyword-highlight hook for rows; both defaults end in an empty method, so non-overriding cells
 * ignore the keyword.
 */
package org.lorralix.adapter;

/**
 * 搜索结果行：标题里高亮搜索关键词。要在 setData 之前设置。
 */
public interface LightKeywordCell {

	/**
	 * 设置要高亮的关键词，默认交给 {@link #setLightKeyword(String)}
	 */
	default void setKeyword(String keyword) {
		setLightKeyword(keyword);
	}

	/** 同 setKeyword */
	default void setLightKeyword(String keyword) {
	}
}
