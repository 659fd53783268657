/*
 * Parses MTN tasks from server JSON, resolves each task's icon to a drawable resource, and answers
 * completion and progress questions for the task list. Several fields are aliases filled from the
 * same key, so either name can be read. doAction opens the task's link through LinkScheme unless
 * the task is already complete or has no link. The icon lookup uses RT.appContext, so that context
 * must be available when tasks are parsed.
 */
package com.alvivel.android.logic.bean;

import com.alvivel.android.logic.LinkScheme;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.runtime.RT;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.ViewController;

/**
 * MTN 任务
 * 
 */
public class MtnTaskBean extends JsonParser {

    /** 任务分组的标题行 */
    public static class GroupTitle {
        public String title;
        public String subtitle;
    }

    // 任务图标的资源名前缀，icon 给出后缀（a 到 m）
    private static final String ICON_PREFIX = "icon_task_item_";

    public int id;
    public String title;
    // 说明（可展开）
    public String desc;
    public int iconRes;
    // 需要完成的次数，0 表示不计次数
    public int count;
    // 已完成的次数
    public int done;
    // 奖励经验
    public int exp;
    // 奖励 MTN
    public float bonus;
    // 同 bonus
    public float ap;
    // 解锁等级
    public int unlockLevel;
    // 同 unlockLevel
    public int level;
    // 只做一次：完成且用户等级已超过解锁等级后不再显示
    public boolean hideWhenDone;
    // 同 hideWhenDone
    public boolean oneTime;
    // 未完成时按钮上的文字
    public String actionText;
    // 同 actionText
    public String statusText;
    // 额外任务：不显示经验，解锁后不显示按钮
    public boolean extra;
    // 去完成时打开的链接（见 LinkScheme）
    public String link;
    // 服务器标记已完成
    private boolean completed;

    /**
     * 任务列表 {"list": [任务, ...]}，按服务器给出的顺序
     */
    public static ArrayList<MtnTaskBean> parseTasks(JSONObject tasks) {
        if (tasks == null) {
            return new ArrayList<MtnTaskBean>();
        }
        return parseArray(MtnTaskBean.class, tasks.optJSONArray("list"));
    }

    @Override
    public MtnTaskBean parseJson(JSONObject jo) {
        try {
            id = jo.optInt("id");
            title = jo.optString("title");
            desc = jo.optString("desc");
            // Without an icon key the suffix a is used. An unknown suffix gives resource 0.
            iconRes = iconRes(jo.optString("icon", "a"));
            count = jo.optInt("count");
            done = jo.optInt("done");
            exp = jo.optInt("exp");
            bonus = (float) jo.optDouble("mtn", 0);
            ap = bonus;
            unlockLevel = jo.optInt("level");
            level = unlockLevel;
            // Each alias is copied right after its source, so both names always hold the same
            // parsed value.
            hideWhenDone = jo.optInt("onetime") == 1;
            oneTime = hideWhenDone;
            actionText = jo.optString("actiontext", "去完成");
            // optString's fallback applies only when the key is absent. This check also gives a
            // present but blank value the default text.
            if (StringUtil.isEmpty(actionText)) {
                actionText = "去完成";
            }
            statusText = actionText;
            extra = jo.optInt("extra") == 1;
            link = jo.optString("link");
            completed = jo.optInt("completed") == 1;
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 图标的资源 id，没有这个图标时为 0（不显示）
     */
    private static int iconRes(String icon) {
        try {
            // getIdentifier gives 0 when no drawable of that name exists. Any exception also maps
            // to 0, meaning no icon.
            return RT.appContext.getResources().getIdentifier(ICON_PREFIX + icon, "drawable",
                    RT.appContext.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isCompleted() {
        // Complete when the server flag is set, or when a counted task's done count has reached
        // count. With count 0 only the flag matters. For example, count 3 and done 3 is complete;
        // count 0 and done 5 is not, unless completed was 1.
        return completed || (count > 0 && done >= count);
    }

    /** 已完成的次数（不超过总次数） */
    public int getDoneCount() {
        // Clamps progress for display: done 5 of count 3 reports 3. With count 0 it reports 0
        // whatever done is.
        return Math.min(done, count);
    }

    /** 同 {@link #getDoneCount()} */
    public int getFinished() {
        return getDoneCount();
    }

    public int getTotalCount() {
        return count;
    }

    /** 同 {@link #getTotalCount()} */
    public int getCount() {
        return getTotalCount();
    }

    /**
     * 去完成：打开任务的链接
     */
    public void doAction(ViewController vc) {
        // Does nothing when there is no controller, the link is empty, or the task is complete, so
        // tapping a finished task has no effect.
        if (vc == null || StringUtil.isEmpty(link) || isCompleted()) {
            return;
        }
        LinkScheme.handle(vc.getActivity(), link);
    }

    /** 同 {@link #doAction(ViewController)} */
    public void performAction(ViewController vc) {
        doAction(vc);
    }
}
