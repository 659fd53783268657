/*
 * Base for paged list loaders. refresh resets the page state, makes a new JResponse and requests
 * page 0. loadMore sends the next page through that same JResponse, and only while hasMore is
 * true. refresh must run first: before it, response is null and hasMore is false. Each reply goes
 * through JResponse to the subclass's handleResponse, which updates items, total, hasMore and
 * pageIndex and calls notifyCallbacks.
 */
package com.alvivel.android.logic.loader;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;

/**
 * 传入cache参数的为支持缓存的请求，其他的为非法支持
 *
 * @param <T>
 */
abstract public class DataLoader<T> {

	protected abstract void request(boolean isFirstpageCache,
			JSONResponse response);

	protected abstract void handleResponse(JSONObject obj, int resp_code,
			String message, boolean ischache);

	ArrayList<T> items = new ArrayList<T>();
	JResponse response;
	int pageIndex = 0;
	int pageSize = 20;
	int total = -1;
	boolean hasMore;
	boolean endless = false;
	boolean refreshing = false;

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public void loadMore() {
		if (isHasMore()) {
			request(false, response);
		}
	}

	ArrayList<DlCallback<T>> callbacks;

	protected void notifyCallbacks(int resp_code, String message,
			int pageIndex, int pageSize, ArrayList<T> list) {
		try {
			if (callbacks != null) {
				// Iterates over a copy, so a callback may add or remove callbacks during the loop.
				// An exception in one callback is printed, and the rest still run.
				for (DlCallback<T> c : new ArrayList<DlCallback<T>>(callbacks)) {
					try {
						c.onLoaded(this, resp_code, message, pageIndex,
								pageSize, list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void addCallback(DlCallback<T> c) {
		if (callbacks == null) {
			callbacks = new ArrayList<DlCallback<T>>();
		}
		// Adding the same callback twice has no effect, so it is notified once per reply.
		if (!callbacks.contains(c)) {
			callbacks.add(c);
		}
	}

	class JResponse implements JSONResponse {
		final DataLoader loader;

		JResponse(DataLoader loader) {
			super();
			this.loader = loader;
		}

		@Override
		public void onResponse(JSONObject rep, int resp_code, String message,
				boolean ischache) {
			// 只处理最新一次请求的返回
			if (this == loader.response) {
				loader.setRefreshing(false);
				try {
					// Runs the enclosing loader's handleResponse. refresh creates the JResponse
					// with this, so that is the same loader.
					handleResponse(rep, resp_code, message, ischache);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	public ArrayList<T> getItems() {
		if (items == null) {
			items = new ArrayList<T>();
		}
		return items;
	}

	public void removeCallback(DlCallback<T> c) {
		try {
			if (callbacks != null) {
				callbacks.remove(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refresh(boolean force) {

		setRefreshing(true);
		pageIndex = 0;
		total = -1;
		hasMore = false;
		if (items == null) {
			items = new ArrayList<T>();
		} else {
			items.clear();
		}
		// A new response object cuts off any reply still pending from an earlier request.
		response = new JResponse(this);
		request(force, response);

	}

	public void clearCallbacks() {
		if (callbacks != null) {
			callbacks.clear();
		}
		// Nulling the list lets a later addCallback start a fresh one.
		callbacks = null;
	}

	public static interface DlCallback<T> {
		/***
		 * 每次请求返回后回调
		 */
		public void onLoaded(DataLoader<T> dl, int resp_code, String message,
				int pageIndex, int pageSize, ArrayList<T> list);

	}

	public int getTotal() {
		return total;
	}

	public boolean isHasMore() {
		return hasMore;
	}

}
