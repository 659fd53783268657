package org.lorralix.runtime.event;

/**
 * 事件监听器
 */
public interface EventListener {

	/**
	 * @param eventId   事件 id
	 * @param sessionId 事件参数1（如状态、请求码）
	 * @param rspId     事件参数2（如结果码）
	 * @param obj       事件数据
	 */
	void onEvent(int eventId, int sessionId, int rspId, Object obj);
}
