/*
 * Holds the result of a version check and decides from it whether an update is offered and whether
 * it is forced. parse turns the current and required version strings into numeric codes and
 * compares them with the installed code. saveUpdateInfo stores only the three source fields as
 * JSON, and loadUpdateInfo parses them again, so both flags are recomputed against the installed
 * version at load time. showUpdateDialog shows the prompt and, on confirm, hands the bean to
 * UpdateVersionMgr.
 */
package com.alvivel.android.logic.bean;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.alvivel.android.dialog.BaseDialog;
import com.alvivel.android.dialog.GbTipDialog;
import com.alvivel.android.logic.UpdateVersionMgr;

import org.json.JSONException;
import org.json.JSONObject;
import org.lorralix.log.DLOG;
import org.lorralix.log.UMConstant;
import org.lorralix.runtime.PreferenceHelper;
import org.lorralix.util.PhoneUtil;
import org.lorralix.widget.ToastHelper;

public class UpdateBean {

	public boolean hasUpdate;
	
	/** 当有新版本，当前版本号以下为强制更新 */
	public boolean forceUpdate;

	/** 包含点分离："1.0.0.110002" */
	public String currentVersion;
	public long currentVersionCode;

	/** 强制升级所需版本 "1.0.0.110007" */
	public String mustRequiredVersion;
	public long mustRequiredVersionCode;

	/** 版本更新描述 */
	public String message;

	/** 下载地址 */
	public String downloadUrl;

	public static void showUpdateDialog(Activity activity, final UpdateBean bean) {
		// Nothing is shown for a null activity or bean, or when no newer version was found.
		if (activity == null || bean == null || !bean.hasUpdate)
			return;
		
		GbTipDialog dialog = new GbTipDialog(activity);
		dialog.setTitle("更新提示");
		dialog.setMessage(bean.message);
		dialog.setConfirmText("立即更新");
		dialog.setCancelText("暂时不要");
		if (bean.forceUpdate) {
			// A forced update hides the cancel button and blocks the back key and outside taps,
			// leaving only the confirm button.
			dialog.getNegativeButton().setVisibility(View.GONE);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		} else {
			dialog.getNegativeButton().setVisibility(View.VISIBLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.setListener(new BaseDialog.BaseDialogOnclicklistener() {
			@Override
			public void onNegativeClick(Dialog dialog) {}
			@Override
			public void onPositiveClick(Dialog dialog) {
				// The constructed UpdateVersionMgr is not kept; only its construction with the
				// bean is used here.
				new UpdateVersionMgr(bean);
				ToastHelper.show("正在下载");
				DLOG.logEvent(UMConstant.AppUpgradeOk);
			}
		});
		dialog.show();
		DLOG.logEvent(UMConstant.AppUpgradeDialogShow);
	}

	public static void saveUpdateInfo(UpdateBean bean) {
		String str = "";
		if (bean != null) {
			str = bean.toJson();
		}
		// A null bean stores an empty string, which loadUpdateInfo treats as no saved info.
		PreferenceHelper.getInstance().putString("versionupdateinfo", str);
		PreferenceHelper.getInstance().commit();
	}

	public static UpdateBean loadUpdateInfo() {
		String jsonStr = PreferenceHelper.getInstance().getString("versionupdateinfo", "");
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				UpdateBean update = new UpdateBean().parse(jsonObj);
				if (update.hasUpdate) {
					return update;
				}
				// A saved update that is no longer newer than the installed version, e.g. after
				// upgrading, is cleared so it is not parsed again.
				saveUpdateInfo(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public UpdateBean parse(JSONObject jsonObj) {
		try {
			currentVersion = jsonObj.optString("androidcurrentversion");
			try {
				// The first segment is kept as is, and single-digit later segments get a leading
				// "0", e.g. "1.2.10" becomes "1"+"02"+"10" = 10210. Non-digits, an empty string or
				// a result beyond long range throw here and leave the code 0.
				String[] split = currentVersion.split("\\.");
				String vCode = "";
				for (int i = 0; i < split.length; i++) {
					String item = split[i].trim();
					if (i == 0) {
						vCode += item;
					} else if (item.length() == 1) {
						vCode += "0" + item;
					} else {
						vCode += item;
					}
				}
				currentVersionCode = Long.valueOf(vCode);
			} catch (Exception e) {
			}
			mustRequiredVersion = jsonObj.optString("androidmustrequiredversion");
			try {
				String[] split = mustRequiredVersion.split("\\.");
				String vCode = "";
				for (int i = 0; i < split.length; i++) {
					String item = split[i].trim();
					if (i == 0) {
						vCode += item;
					} else if (item.length() == 1) {
						vCode += "0" + item;
					} else {
						vCode += item;
					}
				}
				mustRequiredVersionCode = Long.valueOf(vCode);
			} catch (Exception e) {
			}
			downloadUrl = jsonObj.optString("androiddownloadurl");
			// A code stays 0 when its string failed to convert, so a bad current version never
			// offers an update, and a bad required version forces nothing while the installed code
			// is above 0.
			hasUpdate = currentVersionCode > PhoneUtil.getVersionCode();
			// Equal codes count as forced: with required 10210 and installed 10210, forceUpdate is
			// true. It is computed even when hasUpdate is false, which showUpdateDialog checks
			// first.
			forceUpdate = mustRequiredVersionCode >= PhoneUtil.getVersionCode();
			// The message quotes the raw version string, not the derived code.
			message = "检测到最新版本" + currentVersion;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("androidcurrentversion", currentVersion);
			json.put("androidmustrequiredversion", mustRequiredVersion);
			json.put("androiddownloadurl", this.downloadUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
