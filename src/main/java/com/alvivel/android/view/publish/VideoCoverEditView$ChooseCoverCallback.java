package com.alvivel.android.view.publish;

import com.alvivel.android.logic.bean.LocalVideoBean;

/**
 * Both methods are called after the editor has closed.
 */
public interface VideoCoverEditView$ChooseCoverCallback {


	/**
	 * 确认封面
	 */
	void onConfirm(LocalVideoBean videoBean, String coverPath);
	
	/**
	 * 取消封面
	 */
	void onCancel();
}
