/*
 * Hosts one page in an Activity: onCreate reads the page class name, a params key and an optional
 * finish animation from the Intent, fetches the ViewParam from IntentParams and shows the page.
 * Any failure to resolve or create the class finishes the Activity. The params entry is removed
 * only when the Activity really finishes, so a recreated Activity fetches the same param with the
 * same key. A BackPressedProxy, when set, takes over the back key entirely.
 */
package org.lorralix.view.manager;

import android.content.Intent;
import android.os.Bundle;

/**
 * 承载一个页面的通用 Activity。
 * <p>
 * Intent 里："baseview_class_name" 是页面类名，"intent_params_key" 是 ViewParam 在 IntentParams 里的 key，
 * 可选的 "anim_finish"（int[2]：进入、退出动画）在关闭时使用。
 */
public class GenericActivity extends BaseActivity {

	/** 承载的页面类名 */
	public String viewClassName;

	String paramsKey;
	int[] animFinish;
	BackPressedProxy backPressedProxy;

	/**
	 * 接管返回键：设置后返回键只交给它，返回 true 时才关闭本页
	 */
	public interface BackPressedProxy {
		boolean onBackPressed();
	}

	public void setBackPressedProxy(BackPressedProxy proxy) {
		backPressedProxy = proxy;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityRecord.getInstance().add(this);
		Intent intent = getIntent();
		viewClassName = intent.getStringExtra("baseview_class_name");
		paramsKey = intent.getStringExtra("intent_params_key");
		animFinish = intent.getIntArrayExtra("anim_finish");
		// A missing or unknown key yields a null param, which the page must accept.
		ViewParam param = IntentParams.getInstance().get(paramsKey);
		try {
			showView(Class.forName(viewClassName), param);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected boolean handleViewsBack() {
		if (backPressedProxy != null) {
			// The proxy's answer only decides whether to finish; returning true either way keeps
			// the default back handling from running.
			if (backPressedProxy.onBackPressed()) {
				finish();
			}
			return true;
		}
		return super.handleViewsBack();
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is overridden right after super.finish, where the platform applies it; an
		// array shorter than two entries is ignored.
		if (animFinish != null && animFinish.length >= 2) {
			overridePendingTransition(animFinish[0], animFinish[1]);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityRecord.getInstance().remove(this);
		// Skipped when destroyed without finishing, such as on a configuration change, so the
		// param survives recreation.
		if (isFinishing()) {
			IntentParams.getInstance().remove(paramsKey);
		}
	}
}
