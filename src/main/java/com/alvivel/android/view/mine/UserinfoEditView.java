/*
 * Runs the profile edit flow on a working copy of the current user. onCreate copies UserMgr's user
 * through toJson and parseJson into edited and fills the fields from it; the gender buttons write
 * edited.gender directly. Tapping the avatar row opens an image chooser, then a square crop, and
 * the cropped file goes to uploadAvatar, which stores the uploaded URL in edited.avatar. save
 * checks the nickname, upload state and login, sends edited, and on success copies the server's
 * user into the shared UserBean and closes. uploading ties the two flows together, since save is
 * refused while an avatar upload is running.
 */
package com.alvivel.android.view.mine;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.dialog.LoadingDialog;
import com.alvivel.android.logic.QiniuMgr;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.ChooseImageFeature;
import org.lorralix.widget.cropimage.CropView;

/**
 * 编辑资料（当前登录用户）：头像（选图、按 1:1 裁剪后上传）、昵称、性别、签名。
 * 点“保存”经 API_User.updateUser 提交，成功后用服务器返回的资料更新 UserMgr 并关闭。
 */
public class UserinfoEditView extends BaseView implements View.OnClickListener {

	/** 性别：1 男，2 女 */
	static final int GENDER_MALE = 1;
	/**
	 * Compared only with edited.gender; any other value, such as 0, leaves both gender buttons
	 * unselected.
	 */
	static final int GENDER_FEMALE = 2;

	private FrescoImageView avatarView;
	private EditText nicknameInput;
	private TextView maleButton;
	private TextView femaleButton;
	private EditText signInput;

	/** 编辑中的资料（当前用户的副本，保存成功前不影响 UserMgr） */
	UserBean edited;

	/** 头像上传中 */
	boolean uploading;

	public UserinfoEditView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return "UserinfoEditView";
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.view_userinfo_edit);
		avatarView = (FrescoImageView) findViewById(R.id.userinfo_edit_avatar);
		nicknameInput = (EditText) findViewById(R.id.userinfo_edit_nickname);
		maleButton = (TextView) findViewById(R.id.userinfo_edit_male);
		femaleButton = (TextView) findViewById(R.id.userinfo_edit_female);
		signInput = (EditText) findViewById(R.id.userinfo_edit_sign);
		((TextView) findViewById(R.id.titlebar_title_tv)).setText(viewParam != null ? viewParam.title : null);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.userinfo_edit_save).setOnClickListener(this);
		findViewById(R.id.userinfo_edit_avatar_row).setOnClickListener(this);
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);

		// getUser() is dereferenced here, so a logged-in user must exist when this view is
		// created.
		edited = new UserBean().parseJson(UserMgr.getInstance().getUser().toJson());
		FrescoImageHelper.getAvatar_M(edited.avatar, avatarView);
		nicknameInput.setText(edited.nickname);
		signInput.setText(edited.signature);
		showGender();
	}

	private void showGender() {
		maleButton.setSelected(edited.gender == GENDER_MALE);
		femaleButton.setSelected(edited.gender == GENDER_FEMALE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			hideSoftInput(nicknameInput, signInput);
			close();
			break;
		case R.id.userinfo_edit_avatar_row:
			if (!ClickUtil.isFastClick()) {
				chooseAvatar();
			}
			break;
		case R.id.userinfo_edit_male:
			// Only the working copy changes; nothing is sent until save succeeds.
			edited.gender = GENDER_MALE;
			showGender();
			break;
		case R.id.userinfo_edit_female:
			edited.gender = GENDER_FEMALE;
			showGender();
			break;
		case R.id.userinfo_edit_save:
			if (!ClickUtil.isFastClick()) {
				save();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 选一张静态图，裁成正方形后上传
	 */
	void chooseAvatar() {
		ViewGT.openImageChooser(getContext(), null, 1, 1, new ChooseImageFeature.ChooseImageCallback() {
			@Override
			public void onChooseImage(ArrayList<String> paths) {
				// Only the first chosen path is used; an empty or null choice ends the flow with
				// no crop.
				if (paths == null || paths.isEmpty()) {
					return;
				}
				// An aspect ratio of 1.0f gives the square crop that the avatar expects.
				ViewGT.openCropImage(getContext(), paths.get(0), 1.0f, new CropView.CropImageCallBack() {
					@Override
					public void onCropImage(String path) {
						uploadAvatar(path);
					}
				});
			}
		});
	}

	/**
	 * 先显示裁好的本地图，上传成功后记下地址；失败时恢复原头像
	 */
	void uploadAvatar(String path) {
		// The local cropped file is shown through a file URI right away, before the upload
		// finishes.
		FrescoImageHelper.getAvatar_M(Uri.fromFile(new File(path)).toString(), avatarView);
		uploading = true;
		final LoadingDialog loading = new LoadingDialog(getContext(), RT.getString(R.string.userinfo_edit_uploading));
		loading.show();
		QiniuMgr.upload(path, QiniuMgr.UploadType.IMAGE, new QiniuMgr.QiniuUploadImageCallback(path, true) {
			@Override
			public void onSuccess(String url) {
				uploading = false;
				loading.dismiss();
				// The local preview stays on screen; only the URL that save will send changes.
				edited.avatar = url;
			}

			@Override
			public void onFailure(String failUrl, String reason, int statusCode) {
				uploading = false;
				loading.dismiss();
				// edited.avatar still holds the previous URL, either the original or the last
				// successful upload, so reloading it undoes the local preview.
				FrescoImageHelper.getAvatar_M(edited.avatar, avatarView);
				ToastHelper.show(RT.getString(R.string.userinfo_edit_upload_failed));
			}
		});
	}

	/**
	 * 昵称不能为空；头像上传完才能保存
	 */
	void save() {
		String nickname = nicknameInput.getText().toString().trim();
		if (StringUtil.isEmpty(nickname)) {
			ToastHelper.show(RT.getString(R.string.userinfo_edit_nickname_empty));
			return;
		}
		// Checks run in order: empty nickname first, then a pending upload, then login, and each
		// one stops the save.
		if (uploading) {
			ToastHelper.show(RT.getString(R.string.userinfo_edit_uploading));
			return;
		}
		if (!UserMgr.checkLogin(getContext(), null)) {
			return;
		}
		// The id is taken from UserMgr, so the request always names the logged-in uid.
		edited.id = UserMgr.getInstance().getUid();
		edited.nickname = nickname;
		edited.signature = signInput.getText().toString().trim();
		final LoadingDialog loading = new LoadingDialog(getContext(), RT.getString(R.string.loading));
		loading.show();
		API_User.updateUser(edited, new JSONResponse() {
			@Override
			public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
				loading.dismiss();
				// A response without a "user" object counts as failure even when errno is 0.
				JSONObject jo = json != null ? json.optJSONObject("user") : null;
				if (errno != 0 || jo == null) {
					ToastHelper.show(StringUtil.isEmpty(errmsg) ? RT.getString(R.string.err_request_http) : errmsg);
					return;
				}
				UserBean me = UserMgr.getInstance().getUser();
				UserBean saved = new UserBean().parseJson(jo);
				// Only a matching id is copied into the shared user; otherwise the page still
				// shows the saved toast and closes.
				if (saved.id == me.id) {
					// 页面和头部拿着的是同一个用户对象，把新资料拷进去后保存并通知
					me.parseJson(saved.toJson());
					UserMgr.getInstance().saveUser();
				}
				ToastHelper.show(RT.getString(R.string.userinfo_edit_saved));
				hideSoftInput(nicknameInput, signInput);
				close();
			}
		});
	}
}
