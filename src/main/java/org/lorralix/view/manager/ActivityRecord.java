/*
 * Keeps one process-wide list of weak references to pages so they can all be finished at once.
 * Entries are added and removed only from within the package, and collected references are pruned
 * only by remove. clear empties the list before finishing anything, so later remove calls find
 * nothing to match.
 */
package org.lorralix.view.manager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录叠在主界面之上打开的 GenericActivity 页面（弱引用，不阻止回收）。
 * clear() 关闭全部记录的页面，用于从外部链接返回主界面。
 */
public class ActivityRecord {

	private static final ActivityRecord instance = new ActivityRecord();

	public static ActivityRecord getInstance() {
		return instance;
	}

	/**
	 * getActivityList hands out this same list, so callers can change it directly.
	 */
	private final List<WeakReference<BaseActivity>> activityList = new ArrayList<WeakReference<BaseActivity>>();

	public List<WeakReference<BaseActivity>> getActivityList() {
		return activityList;
	}

	void add(BaseActivity activity) {
		activityList.add(new WeakReference<BaseActivity>(activity));
	}

	void remove(BaseActivity activity) {
		// Walks backwards so removing an index does not skip the next entry. It also drops
		// references whose page was already collected.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			BaseActivity a = activityList.get(i).get();
			if (a == null || a == activity) {
				activityList.remove(i);
			}
		}
	}

	/**
	 * 仍存活的页面数
	 */
	public int size() {
		int n = 0;
		for (WeakReference<BaseActivity> ref : activityList) {
			// Collected entries are left out of the count but stay in the list.
			if (ref.get() != null) {
				n++;
			}
		}
		return n;
	}

	/**
	 * 关闭并清空全部记录的页面
	 */
	public void clear() {
		// Iterating a copy keeps finishing separate from the live list. Pages already finishing
		// are skipped.
		List<WeakReference<BaseActivity>> copy = new ArrayList<WeakReference<BaseActivity>>(activityList);
		activityList.clear();
		for (WeakReference<BaseActivity> ref : copy) {
			BaseActivity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
	}
}
