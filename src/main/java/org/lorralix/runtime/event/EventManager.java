/*
 * Keeps a map from event id to an ordered listener list, guarded by the singleton's monitor for
 * every read and write. sendEvent chooses the path by thread: on the main thread it dispatches
 * synchronously, so listeners have run before it returns. From any other thread it posts the
 * event, returns at once, and delivery happens later in post order. Listeners are called outside
 * the lock, so they may register, unregister or send further events.
 */
package org.lorralix.runtime.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 事件中心：按事件 id 注册监听器，发送的事件在主线程分发。
 * <p>
 * 在主线程发送时立即分发；在其他线程发送时转到主线程分发。
 * 分发时使用监听器列表的快照，监听器在回调里增删监听器不影响本次分发。
 */
public class EventManager {

	private static EventManager instance;

	/**
	 * No entry holds an empty list, because removeListener drops the key when its last listener
	 * goes.
	 */
	private final HashMap<Integer, List<EventListener>> listeners = new HashMap<Integer, List<EventListener>>();

	private EventManager() {
	}

	public static synchronized EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	/** 同 {@link #getInstance()} */
	public static EventManager instance() {
		return getInstance();
	}

	/** 注册监听器，同一个监听器对同一事件只注册一次 */
	public synchronized void addListener(int eventId, EventListener listener) {
		if (listener == null) {
			return;
		}
		List<EventListener> list = listeners.get(eventId);
		if (list == null) {
			list = new ArrayList<EventListener>();
			listeners.put(eventId, list);
		}
		// contains uses equals, so listeners that compare equal count as duplicates.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	/** 同 {@link #addListener(int, EventListener)} */
	public void register(int eventId, EventListener listener) {
		addListener(eventId, listener);
	}

	/** 移除监听器 */
	public synchronized void removeListener(int eventId, EventListener listener) {
		List<EventListener> list = listeners.get(eventId);
		if (list != null) {
			// remove takes out the first equal listener, which is the only one because addListener
			// rejects duplicates.
			list.remove(listener);
			if (list.isEmpty()) {
				listeners.remove(eventId);
			}
		}
	}

	/** 同 {@link #removeListener(int, EventListener)} */
	public void unregister(int eventId, EventListener listener) {
		removeListener(eventId, listener);
	}

	/** 移除某事件的全部监听器 */
	public synchronized void removeListeners(int eventId) {
		listeners.remove(eventId);
	}

	/** 同 {@link #removeListeners(int)} */
	public void clearListeners(int eventId) {
		removeListeners(eventId);
	}

	/**
	 * 发送事件，在主线程分发给该事件的监听器。
	 */
	public void sendEvent(final int eventId, final int arg1, final int arg2, final Object obj) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch(eventId, arg1, arg2, obj);
		} else {
			// A new Handler is made for each send from another thread; the arguments are captured
			// as finals and read on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dispatch(eventId, arg1, arg2, obj);
				}
			});
		}
	}

	/** 同 {@link #sendEvent(int, int, int, Object)} */
	public void post(int eventId, int arg1, int arg2, Object obj) {
		sendEvent(eventId, arg1, arg2, obj);
	}

	/** 同 {@link #sendEvent(int, int, int, Object)} */
	public void broadcast(int eventId, int arg1, int arg2, Object obj) {
		sendEvent(eventId, arg1, arg2, obj);
	}

	private void dispatch(int eventId, int arg1, int arg2, Object obj) {
		ArrayList<EventListener> snapshot;
		synchronized (this) {
			List<EventListener> list = listeners.get(eventId);
			// With no listener registered the event is dropped; nothing is queued for listeners
			// added later.
			if (list == null) {
				return;
			}
			snapshot = new ArrayList<EventListener>(list);
		}
		for (EventListener l : snapshot) {
			// Listeners are called in registration order, and an exception from one stops delivery
			// to the rest.
			l.onEvent(eventId, arg1, arg2, obj);
		}
	}
}
