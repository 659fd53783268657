/*
 * Keeps ViewParam objects in one process-wide map keyed by strings, so an Intent only needs to
 * carry the key. Callers create a key, put the param and pass the key; the receiver reads it with
 * get and removes it when done. All methods synchronize on the single instance.
 */
package org.lorralix.view.manager;

import java.util.HashMap;

/**
 * 跨 Activity 传递 ViewParam：Intent 只带一个 key，参数本身留在内存里，
 * 因而可以传回调、加载器等不能放进 Intent 的对象。
 */
public class IntentParams {

	private static final IntentParams instance = new IntentParams();

	public static IntentParams getInstance() {
		return instance;
	}

	private final HashMap<String, ViewParam> params = new HashMap<String, ViewParam>();
	private int seq = 0;

	/**
	 * 由调用方和目标页面的类名加递增序号组成，每次调用都不相同。
	 */
	public synchronized String createKey(Class<?> from, Class<?> to) {
		// The third call with classes com.x.A and com.x.B yields "com.x.A>com.x.B#3"; a null class
		// contributes an empty name, giving ">com.x.B#3".
		seq++;
		return (from == null ? "" : from.getName()) + ">" + (to == null ? "" : to.getName()) + "#" + seq;
	}

	public synchronized void put(String key, ViewParam param) {
		params.put(key, param);
	}

	/**
	 * 取出但不删除，页面重建时还能再次取到；页面结束时由 {@link #remove(String)} 删除。
	 */
	public synchronized ViewParam get(String key) {
		// A null key returns null instead of being looked up.
		return key == null ? null : params.get(key);
	}

	public synchronized void remove(String key) {
		if (key != null) {
			params.remove(key);
		}
	}
}
