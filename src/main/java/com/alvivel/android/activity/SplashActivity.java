/*
 * Startup screen that shows SplashView and asks for seven runtime permissions before continuing.
 * SplashView.scheduleLaunch is called when every permission is granted, or when only permissions
 * outside storage are denied. A storage denial instead shows a dialog through
 * PermissionRequestObj; refusing or cancelling that dialog finishes the activity and exits the
 * process.
 */
package com.alvivel.android.activity;

import android.Manifest;
import android.os.Bundle;

import com.alvivel.android.R;
import com.alvivel.android.view.splash.SplashView;

import java.util.ArrayList;
import java.util.List;

import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseActivity;
import org.lorralix.view.manager.BaseActivity.PermissionRequestObj;
import org.lorralix.view.manager.ViewParam;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    /**
     * The empty override blocks back, so the splash cannot be closed during startup.
     */
    @Override
    public void onBackPressed() {
        // 启动页，不允许按返回键关闭
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtil.setStatusBarColor(this, R.color.white);
        super.showView(SplashView.class, new ViewParam());
        // Permissions are requested after the view is shown, because onPermissionsGranted reads
        // the top view.
        requestPermissions();
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        BaseActivity.PermissionRequestObj prObj = new BaseActivity.PermissionRequestObj(permissions) {

            @Override
            public void onResult(boolean state, List<String> denyList, PermissionRequestObj prObj) {
                if (state) { // 所有权限全部允许
                    onPermissionsGranted();
                } else {
                    // With a null deny list the method returns without launching and without a
                    // dialog.
                    if (denyList == null) {
                        return;
                    }

                    // Storage counts as denied if either storage permission is. Example: a deny
                    // list of [CAMERA, RECORD_AUDIO] still launches, while
                    // [WRITE_EXTERNAL_STORAGE] shows the dialog.
                    boolean deny_storage = denyList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                            || denyList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    boolean deny_phone = denyList.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                            && denyList.contains(Manifest.permission.ACCESS_COARSE_LOCATION);

                    if (!deny_storage) {// 存储权限全部允许
                        onPermissionsGranted();
                    } else {// 存储权限不够，弹框提示
                        String permissionGroup = "";
                        if (deny_storage) {
                            permissionGroup += "存储";
                        }
                        // The dialog text becomes "存储权限", the storage group name followed by the
                        // word for permission.
                        prObj.showPermissionDialog(SplashActivity.this, permissionGroup + "权限");
                    }
                }
            }

            @Override
            public void onRefuse() {
                super.onRefuse();
                SplashActivity.this.finish();
                // System.exit(0) ends the whole process after finish, so the app does not keep
                // running without the permission.
                System.exit(0);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                SplashActivity.this.finish();
                System.exit(0);
            }
        };
        checkPermissions(prObj);
    }

    /**
     * 权限通过时，进行欢迎页的启动逻辑
     */
    public void onPermissionsGranted() {
        try {
            // Expects the top view to be the SplashView shown in onCreate; a failed cast or call
            // is caught, and no launch is scheduled.
            SplashView view = (SplashView) getTopView();
            view.scheduleLaunch();
        } catch (Exception e) {

        }
    }

}
