package com.alvivel.android.view.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.lorralix.log.DLOG;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.StringUtil;
import org.lorralix.widget.ToastHelper;

/**
 * Handles event 2 for request 1111. It turns the picked URI into a file path and hands it to
 * loadVideoFile.
 */
class MainView$6 implements EventListener {
    final MainView mainView;

    MainView$6(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onEvent(int event, int requestCode, int resultCode, Object data) {
        DLOG.log("devuser", "data =" + data);
        // Results for other request codes are ignored, and the listener stays registered.
        switch (requestCode) {
            case 1111:
                // Removed before the result code is checked, so a cancelled pick also unregisters
                // it.
                EventManager.getInstance().removeListener(2, this);
                if (resultCode == Activity.RESULT_OK) {
                    String localPath = "";
                    try {
                        Intent intent = (Intent) data;
                        String type = intent.getType();
                        // A null or empty type passes, and only a non-video type is rejected.
                        if (!StringUtil.isEmpty(type)) {
                            if (!type.startsWith("video/")) {
                                ToastHelper.show("非视频文件");
                                return;
                            }
                        }
                        Uri uri = intent.getData();
                        Cursor cursor = null;
                        try {
                            // The media store DATA column is tried first. A failed or empty query
                            // is logged and falls through to the URI path.
                            cursor = mainView.getContext().getContentResolver().query(uri, null, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                localPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Exception e2) {
                                }
                            }
                        }

                        if (StringUtil.isEmpty(localPath)) {
                            // File URIs use their own path. Content URIs under "/external_files/"
                            // are mapped onto RT.externalStoragePath, so
                            // "/external_files/DCIM/a.mp4" becomes externalStoragePath +
                            // "/DCIM/a.mp4".
                            String path = uri.getPath();
                            if ("file".equals(uri.getScheme())) {
                                path = uri.getPath();
                            } else if ("content".equals(uri.getScheme()) && uri.getPath().startsWith("/external_files/")) {
                                String relativePath = uri.getPath().substring("/external_files/".length());
                                path = RT.externalStoragePath.concat("/").concat(relativePath);
                            }
                            File file = new File(path);
                            if (file.exists() & file.isFile()) {
                                localPath = file.getAbsolutePath();
                            }
                        }

                        // localPath may still be empty here, which gives the not-found toast in
                        // loadVideoFile.
                        mainView.loadVideoFile(localPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.show("加载视频文件失败");
                    }

                }
                break;
            default:
                break;
        }
    }
}
