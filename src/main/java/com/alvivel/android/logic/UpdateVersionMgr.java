/*
 * Starts an APK download through the system DownloadManager as soon as it is constructed, then
 * opens the package installer on the file when that download completes. The constructor registers
 * a completion receiver, enqueues the request and records the returned id. The receiver ignores
 * completions for other ids, unregisters itself on the first matching one and launches the install
 * intent. Construction does nothing when there is no app context, no bean or no download URL.
 */
package com.alvivel.android.logic;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.alvivel.android.logic.bean.UpdateBean;

import org.lorralix.runtime.RT;
import org.lorralix.util.StringUtil;

/**
 * 下载新版本安装包：创建即开始下载 bean.downloadUrl，下载完成后打开安装界面。
 */
public class UpdateVersionMgr {

    private final Context context;
    /**
     * Holds the id returned by enqueue; the receiver compares every completion broadcast against
     * it.
     */
    private long downloadId = -1;

    public UpdateVersionMgr(UpdateBean bean) {
        context = RT.appContext;
        if (context == null || bean == null || StringUtil.isEmpty(bean.downloadUrl)) {
            return;
        }
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.downloadUrl));
            request.setTitle("新版本 " + (bean.currentVersion == null ? "" : bean.currentVersion));
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The receiver is registered before enqueue, so a completion that arrives right after
            // enqueue is still caught.
            context.registerReceiver(completeReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
            downloadId = dm.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completion broadcasts can belong to other downloads; only the one this manager
            // enqueued is handled.
            if (id != downloadId) {
                return;
            }
            try {
                context.unregisterReceiver(this);
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // This is null when the download did not succeed, and then no installer is opened.
                Uri apk = dm.getUriForDownloadedFile(id);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apk, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the application context, not an Activity, starts
                    // the installer; the read grant lets the installer open the content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(install);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
