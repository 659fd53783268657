/*
 * A plain mutable holder whose fields are public and set directly. equals and hashCode use only id
 * and text, so a tag stays findable in hash collections while selected or data change, but not
 * after its text changes.
 */
package org.lorralix.widget.tagcells;

/**
 * TagCells 里的一个标签：显示文字、是否选中，以及它代表的数据（标签、话题等 bean）。
 * 两个标签的 id 和文字相同即相等（不看选中状态和数据）。
 */
public class TagObj {

	public int id;
	/** 显示的文字 */
	public String text;
	/** 是否选中，可选模式下点击切换 */
	public boolean selected;
	/** 标签代表的数据 */
	public Object data;

	public TagObj(int id, String text, boolean selected, Object data) {
		this.id = id;
		this.text = text;
		this.selected = selected;
		this.data = data;
	}

	/** 复制一个标签（数据对象共用） */
	public TagObj(TagObj other) {
		this(other.id, other.text, other.selected, other.data);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TagObj)) {
			return false;
		}
		TagObj other = (TagObj) o;
		return id == other.id && (text == null ? other.text == null : text.equals(other.text));
	}

	@Override
	public int hashCode() {
		// For example, id 2 with null text hashes to 31 * 2 + 0 = 62.
		return 31 * id + (text == null ? 0 : text.hashCode());
	}
}
