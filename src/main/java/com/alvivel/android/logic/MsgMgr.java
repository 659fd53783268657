/*
 * Keeps per-type message state in PreferenceHelper under three key prefixes followed by a type
 * string. Those keys hold the latest message as JSON, an unread flag, and per-category
 * notification switches. addMsg is the entry point for incoming messages: it filters by switch and
 * by duplicate before saving and raising events. getLatestPush, hasUnread and clearUnread serve
 * the list screens, and every write is followed by commit.
 */
package com.alvivel.android.logic;

import com.alvivel.android.logic.bean.MsgPushBean;
import com.alvivel.android.logic.bean.MsgPushBean.MsgType;

import org.json.JSONObject;
import org.lorralix.runtime.PreferenceHelper;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.StringUtil;

/**
 * 消息管理：每种消息（MsgPushBean.MsgType，如 "assistant"、"system"、"signgirl"）的最新一条和未读标记，
 * 以及各类通知开关，都保存在偏好设置里。
 * <p>
 * 事件：收到新消息 12289（obj 为消息），未读清除 12290（obj 为类型），
 * 某类消息有更新 12291（obj 为类型字符串，对应列表据此刷新）。
 */
public class MsgMgr {

    private static final String PREF_LATEST = "MsgMgr_latest_";
    private static final String PREF_UNREAD = "MsgMgr_unread_";
    private static final String PREF_NOTIFY = "MsgMgr_notify_";

    private static MsgMgr instance;

    public static synchronized MsgMgr getInstance() {
        if (instance == null) {
            instance = new MsgMgr();
        }
        return instance;
    }

    /**
     * 某类消息的最新一条，没有时为 null
     */
    public MsgPushBean getLatestPush(String type) {
        // The entry is written by addMsg or updatePush; stored JSON that fails to parse is treated
        // like a missing entry and returns null.
        String str = PreferenceHelper.getInstance().getString(PREF_LATEST + type, "");
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        try {
            return new MsgPushBean().parse(new JSONObject(str));
        } catch (Exception e) {
            return null;
        }
    }

    public boolean hasUnread(String type) {
        return PreferenceHelper.getInstance().getBoolean(PREF_UNREAD + type, false);
    }

    public void clearUnread(String type) {
        // Returning early when already read avoids a redundant write and keeps the clear event
        // from firing a second time.
        if (!hasUnread(type)) {
            return;
        }
        PreferenceHelper.getInstance().putBoolean(PREF_UNREAD + type, false);
        PreferenceHelper.getInstance().commit();
        EventManager.getInstance().sendEvent(12290, 0, 0, type);
    }

    /**
     * 记下用户已经看到的最新一条（来自列表页），不改变未读标记
     */
    public void updatePush(MsgPushBean push) {
        if (push == null || StringUtil.isEmpty(push.msgType)) {
            return;
        }
        // Overwrites the stored latest without setting unread or sending events, so later addMsg
        // calls compare against this message.
        PreferenceHelper.getInstance().putString(PREF_LATEST + push.msgType, push.toJson().toString());
        PreferenceHelper.getInstance().commit();
    }

    /** 同 {@link #updatePush(MsgPushBean)} */
    public void updateLatest(MsgPushBean push) {
        updatePush(push);
    }

    /**
     * 收到一条消息：该类通知已关闭，或与保存的最新一条（标题和时间）相同时忽略；
     * 否则记为该类最新一条并标为未读，发送新消息事件
     */
    public void addMsg(MsgPushBean push) {
        if (push == null || StringUtil.isEmpty(push.msgType)) {
            return;
        }
        String notifyType = notifyTypeOf(push.msgType);
        // Types without a switch skip this check; a closed switch drops the message before
        // anything is stored.
        if (notifyType != null && !isNotifyOpen(notifyType)) {
            return;
        }
        MsgPushBean latest = getLatestPush(push.msgType);
        // Duplicate only when pushTime matches and the titles match, with null and empty counted
        // as equal; same time with titles empty and null is dropped, same time with A and B is
        // kept.
        if (latest != null && latest.pushTime == push.pushTime
                && StringUtil.isEmpty(latest.title) == StringUtil.isEmpty(push.title)
                && (StringUtil.isEmpty(push.title) || push.title.equals(latest.title))) {
            return;
        }
        PreferenceHelper.getInstance().putString(PREF_LATEST + push.msgType, push.toJson().toString());
        PreferenceHelper.getInstance().putBoolean(PREF_UNREAD + push.msgType, true);
        PreferenceHelper.getInstance().commit();
        // The message event goes out before the type-update event, and both follow the commit so
        // listeners read the saved state.
        EventManager.getInstance().sendEvent(12289, 0, 0, push);
        EventManager.getInstance().sendEvent(12291, 0, 0, push.msgType);
    }

    /**
     * 某类通知（"praise"、"follow"、"comment"）是否打开，默认打开
     */
    public boolean isNotifyOpen(String type) {
        return PreferenceHelper.getInstance().getBoolean(PREF_NOTIFY + type, true);
    }

    /**
     * 消息类型对应的通知开关：赞 "praise"，新粉丝 "follow"，评论和回复 "comment"；其他类型没有开关，为 null
     */
    private static String notifyTypeOf(String msgType) {
        switch (msgType) {
            case MsgType.TYPE_UPVOTE_FEED:
            case MsgType.TYPE_UPVOTE_COMMENT:
                return "praise";
            case MsgType.TYPE_FOLLOW:
                return "follow";
            case MsgType.TYPE_COMMENT_USER:
            case MsgType.TYPE_REPLYCOMMENT:
                return "comment";
            default:
                return null;
        }
    }

    public void setNotifyOpen(String type, boolean open) {
        // Only affects later addMsg calls; messages and unread flags already stored stay as they
        // are.
        PreferenceHelper.getInstance().putBoolean(PREF_NOTIFY + type, open);
        PreferenceHelper.getInstance().commit();
    }
}
