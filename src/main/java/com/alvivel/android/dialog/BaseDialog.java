/*
 * Base dialog class plus two callback interfaces. Each interface's default methods forward an
 * event down a chain of alternately named methods that ends in empty no-ops, so an implementer
 * overrides whichever name it uses.
 */
package com.alvivel.android.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 应用对话框的基类，以及对话框按钮、底部菜单的回调接口。
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 对话框的确认/取消按钮回调。确认依次交给 onConfirm → onOkClick → onPositiveClick，
	 * 取消依次交给 onCancel → onCancelClick → onNegativeClick，实现其中任一写法即可。
	 */
	public interface BaseDialogOnclicklistener {

		/** 点击了取消 */
		default void onCancel(Dialog dialog) {
			// Overriding onCancel or onConfirm directly cuts the chain, so the later names are
			// never reached from it.
			onCancelClick(dialog);
		}

		/** 点击了确认 */
		default void onConfirm(Dialog dialog) {
			onOkClick(dialog);
		}

		/** 同 onCancel */
		default void onCancelClick(Dialog dialog) {
			onNegativeClick(dialog);
		}

		/** 同 onConfirm */
		default void onOkClick(Dialog dialog) {
			onPositiveClick(dialog);
		}

		/** 同 onCancel */
		default void onNegativeClick(Dialog dialog) {
		}

		/** 同 onConfirm */
		default void onPositiveClick(Dialog dialog) {
		}
	}

	/**
	 * 底部菜单（ActionSheet）选中了一项，参数是该项的 id。交给 onSelected → onActionSheetSelected。
	 */
	public interface OnActionSheetSelected {

		default void onSelected(int id) {
			onActionSheetSelected(id);
		}

		/** 同 onSelected */
		default void onActionSheetSelected(int id) {
		}
	}
}
