/*
 * Routes a link string to a screen. http and https links open either in an in-app web page or in
 * the system browser. Any other link loses its optional scheme prefix, is parsed as a host plus a
 * numeric id, and is sent to a ViewGT opener chosen by host. In-app routes need the context to be
 * a ViewController; without one, only web links open.
 */
package com.alvivel.android.logic;

import android.content.Context;
import android.net.Uri;

import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;

import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.ViewController;

/**
 * 应用内链接：hhfp://feed/12、hhfp://video/12、hhfp://topic/3、hhfp://user/7（hhfp:// 可以省略），
 * 以及 http(s) 网页地址。
 */
public class LinkScheme {

    private static final String SCHEME = "hhfp://";

    /**
     * 打开链接；网页在应用内打开
     *
     * @return 认得并打开了链接时为 true
     */
    public static boolean handle(Context context, String link) {
        return openLink(context, link, true);
    }

    /** 同 {@link #handle(Context, String)} */
    public static boolean open(Context context, String link) {
        return handle(context, link);
    }

    /**
     * 打开链接
     *
     * @param inApp 网页是否在应用内打开（否则交给系统浏览器）
     * @return 认得并打开了链接时为 true
     */
    public static boolean openLink(Context context, String link, boolean inApp) {
        if (context == null || StringUtil.isEmpty(link)) {
            return false;
        }
        link = link.trim();
        // The lower-cased copy is used only for prefix tests; the id and path come from the
        // original string.
        String lower = link.toLowerCase();
        ViewController vc = controllerOf(context);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            // Without a ViewController, web links still open through openUrl even when inApp is
            // true.
            if (inApp && vc != null) {
                ViewGT.openWebPage(vc, "", link);
            } else {
                ViewGT.openUrl(context, link);
            }
            return true;
        }
        if (lower.startsWith(SCHEME)) {
            link = link.substring(SCHEME.length());
        }
        if (vc == null) {
            return false;
        }
        // 形如 feed/12，可带查询参数
        Uri uri = Uri.parse("x://" + link);
        String host = uri.getHost();
        String path = uri.getPath();
        // A path shorter than two characters means no id follows the slash, as with feed or feed/.
        if (host == null || path == null || path.length() < 2) {
            return false;
        }
        int id;
        try {
            // Only the first path segment counts, so feed/12/comments opens 12; non-numeric or
            // too-large values throw and return false.
            id = Integer.parseInt(path.substring(1).split("/")[0]);
        } catch (Exception e) {
            return false;
        }
        if (id <= 0) {
            return false;
        }
        // Host matching ignores case, and feed and video share one opener.
        switch (host.toLowerCase()) {
            case "feed":
            case "video":
                ViewGT.openFeedById(vc, id);
                return true;
            case "topic": {
                TopicBean topic = new TopicBean();
                topic.id = id;
                ViewGT.openTopicDetails(vc, topic);
                return true;
            }
            case "user": {
                UserBean user = new UserBean();
                user.id = id;
                user.uid = id;
                ViewGT.openUserInfo(vc, user);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * context 所在页面栈的导航句柄，没有时为 null
     */
    private static ViewController controllerOf(Context context) {
        return context instanceof ViewController ? (ViewController) context : null;
    }
}
