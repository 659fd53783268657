/*
 * Hosts a page stack and an overlay stack of BaseView pages inside one root FrameLayout, with the
 * overlay container above and initially hidden. Activity lifecycle calls fan out to both stacks
 * and to embedded pages registered through attach. While touchEnabled is false, touches and back
 * presses are swallowed and back cannot exit. Permission requests get generated request codes, so
 * each system result is routed back to the object that asked. Activity results are broadcast
 * through EventManager rather than delivered to a page.
 */
package org.lorralix.view.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面宿主，也是这些页面的导航句柄（ViewController）。一个 Activity 里是一个 BaseView 页面栈，上面还有一层浮层栈。
 * <p>
 * 返回键先交给页面：浮层、栈顶页面依次处理或出栈；页面都没有处理时才走 onBackPressed（默认在 isBackExitAllowed 时结束）。
 * onActivityResult 以事件 2 发出：sessionId 为 requestCode，rspId 为 resultCode，obj 为返回的 Intent。
 */
public class BaseActivity extends FragmentActivity implements ViewController {

	/** onActivityResult 转发的事件 id */
	public static final int EVENT_ACTIVITY_RESULT = 2;

	/**
	 * First generated permission request code. Each request that needs the system dialog takes the
	 * next value.
	 */
	private static final int PERMISSION_REQUEST_BASE = 0x100;

	/** 页面栈 */
	protected ViewManager viewManager;
	/** 浮层栈 */
	ViewManager maskManager;
	/** 屏幕宽度（像素） */
	public int screenWidth;
	/** 屏幕高度（像素） */
	public int screenHeight;

	/** onCreate 的时间，用于统计启动耗时 */
	protected long launchStartTime;
	/** 还没有完成第一次 onResume（启动中） */
	protected boolean launchPending = true;

	/**
	 * False during transitions: dispatchTouchEvent swallows touches, back presses are consumed
	 * without action, and back never finishes the activity.
	 */
	boolean touchEnabled = true;
	/** 返回键按下时页面已经不处理，抬起后的 onBackPressed 不必再问一次 */
	private boolean viewsDeclinedBack;
	/** attach 过的内嵌页面，跟随 Activity 的 onResume/onPause */
	final ArrayList<WeakReference<BaseView>> attached = new ArrayList<WeakReference<BaseView>>();

	/**
	 * Pending permission requests keyed by request code. An entry lives from checkPermissions
	 * until its result arrives.
	 */
	private final SparseArray<PermissionRequestObj> permissionRequests = new SparseArray<PermissionRequestObj>();
	private int nextPermissionRequest = PERMISSION_REQUEST_BASE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Taken before RT.init and super.onCreate, so the measured launch time includes both.
		launchStartTime = System.currentTimeMillis();
		RT.init(this);
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		FrameLayout views = new FrameLayout(this);
		FrameLayout masks = new FrameLayout(this);
		// The page container is added first, so the overlay container is drawn above it.
		root.addView(views, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(masks, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		masks.setVisibility(android.view.View.GONE);
		setContentView(root);
		viewManager = new ViewManager(views, this);
		maskManager = new ViewManager(masks, this);
		// Screen size is captured only here; this class never refreshes it.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 本 Activity 就是它的页面的导航句柄
	 */
	public ViewController getController() {
		return this;
	}

	@Override
	public BaseActivity getActivity() {
		return this;
	}

	/**
	 * 锁定竖屏或横屏（全屏播放时按视频方向切换）
	 */
	public void setPortrait(boolean portrait) {
		setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public BaseView showView(Class<?> cls, ViewParam param) {
		return viewManager.showView(cls, param);
	}

	@Override
	public BaseView getTopView() {
		return viewManager.getTopView();
	}

	@Override
	public void goBack() {
		// An open overlay is always closed first. With none, the activity finishes when the page
		// stack reports it could not go back.
		if (maskManager.size() > 0) {
			maskManager.closeView(maskManager.getTopView());
		} else if (!viewManager.goBack()) {
			finish();
		}
	}

	@Override
	public ViewManager getViewManager() {
		return viewManager;
	}

	@Override
	public ViewManager getMaskManager() {
		return maskManager;
	}

	@Override
	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	@Override
	public void setStatusBarVisible(boolean visible) {
		if (visible) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void attach(BaseView view) {
		// Identity comparison makes a repeated attach do nothing. Collected entries are pruned
		// later, in liveAttached.
		for (WeakReference<BaseView> ref : attached) {
			if (ref.get() == view) {
				return;
			}
		}
		attached.add(new WeakReference<BaseView>(view));
	}

	@Override
	public void setState(BaseView view, int state) {
		// Writes the page's state field directly and notifies nothing else.
		view.viewState = state;
	}

	/**
	 * attach 过、仍在窗口上的内嵌页面
	 */
	private List<BaseView> liveAttached() {
		List<BaseView> list = new ArrayList<BaseView>();
		// Iterates backwards so removals keep indices valid, and inserts at the front so the
		// result keeps attach order. Pages not on a window are skipped but stay registered.
		for (int i = attached.size() - 1; i >= 0; i--) {
			BaseView v = attached.get(i).get();
			if (v == null) {
				attached.remove(i);
			} else if (v.isAttachedToWindow()) {
				list.add(0, v);
			}
		}
		return list;
	}

	/**
	 * 页面没有处理返回键时能否退出：切换中（触摸被关闭）不能退出
	 */
	public boolean isBackExitAllowed() {
		return touchEnabled;
	}

	/**
	 * 把返回键交给浮层和页面栈，返回是否处理了
	 */
	protected boolean handleViewsBack() {
		// While touch is disabled the key counts as handled, so neither pages nor the activity
		// react.
		if (!touchEnabled) {
			return true;
		}
		if (maskManager.size() > 0) {
			// An overlay that does not handle back itself is closed. Either way the event is
			// consumed and the page stack is not asked.
			if (!maskManager.getTopView().onBackPressed()) {
				maskManager.closeView(maskManager.getTopView());
			}
			return true;
		}
		return viewManager.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a held key is routed, so auto-repeat cannot pop several
		// pages.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (handleViewsBack()) {
				return true;
			}
			// Records that the pages declined, so the onBackPressed after key release does not ask
			// them again and pop a second page.
			viewsDeclinedBack = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The flag is used up here. When onBackPressed is reached another way, such as a direct
		// call, the pages are asked first.
		if (viewsDeclinedBack) {
			viewsDeclinedBack = false;
		} else if (handleViewsBack()) {
			return;
		}
		// Finishes only while touch is enabled.
		if (isBackExitAllowed()) {
			finish();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!touchEnabled) {
			// Returning true claims the event, so no view receives it.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		viewManager.onResume();
		maskManager.onResume();
		// Pages resume before overlays, then embedded pages. liveAttached also prunes collected
		// entries.
		for (BaseView v : liveAttached()) {
			v.onResume();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Only ever cleared here; nothing in this class sets it back to true.
		launchPending = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		viewManager.onPause();
		maskManager.onPause();
		for (BaseView v : liveAttached()) {
			v.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Overlays are destroyed before pages, the reverse of the order their managers were
		// created.
		maskManager.destroyAll();
		viewManager.destroyAll();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is broadcast, so listeners must match requestCode themselves.
		EventManager.getInstance().sendEvent(EVENT_ACTIVITY_RESULT, requestCode, resultCode, data);
	}

	// ------------------------------------------------------------------ 权限

	/**
	 * 检查 prObj 要的权限：都已允许时立即回调成功，否则向系统申请没有允许的那些，结果到达后回调
	 */
	public void checkPermissions(PermissionRequestObj prObj) {
		List<String> denied = new ArrayList<String>();
		// A null permission list means nothing to request, so success is reported immediately.
		if (prObj.permissions != null) {
			for (String p : prObj.permissions) {
				if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
					denied.add(p);
				}
			}
		}
		if (denied.isEmpty()) {
			// Success is reported synchronously, inside this call, with a null deny list.
			prObj.onResult(true, null, prObj);
			return;
		}
		// Only permissions not yet granted are requested. Codes only increase from the base, so
		// two pending requests never share one.
		int requestCode = nextPermissionRequest++;
		permissionRequests.put(requestCode, prObj);
		ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), requestCode);
	}

	/**
	 * 申请 prObj 要的权限，见 {@link #checkPermissions(PermissionRequestObj)}
	 */
	public void requestPermissions(PermissionRequestObj prObj) {
		checkPermissions(prObj);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Codes not issued by checkPermissions, or already answered, are ignored.
		PermissionRequestObj prObj = permissionRequests.get(requestCode);
		if (prObj == null) {
			return;
		}
		// Removed before the callback, so each request is answered at most once.
		permissionRequests.remove(requestCode);
		List<String> denyList = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			// A permission with no matching grant result counts as denied.
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denyList.add(permissions[i]);
			}
		}
		if (denyList.isEmpty()) {
			// Example: two permissions requested and only the first granted gives false with a
			// list holding just the second.
			prObj.onResult(true, null, prObj);
		} else {
			prObj.onResult(false, denyList, prObj);
		}
	}

	/**
	 * 一次权限申请：要申请的权限和结果回调
	 */
	public static abstract class PermissionRequestObj {

		/** 要申请的权限，null 表示没有 */
		public List<String> permissions;

		/**
		 * The list is stored as given.
		 */
		public PermissionRequestObj(List<String> permissions) {
			this.permissions = permissions;
		}

		/**
		 * @param state    是否全部允许
		 * @param denyList 被拒绝的权限；全部允许时为 null
		 * @param prObj    本申请
		 */
		public abstract void onResult(boolean state, List<String> denyList, PermissionRequestObj prObj);

		/**
		 * 提示缺少某类权限：可以去系统设置里打开（onRefuse 之外的另一个按钮），拒绝（onRefuse），或取消对话框（onCancel）
		 *
		 * @param permissionName 权限名，例如“存储权限”
		 */
		public void showPermissionDialog(final Activity activity, String permissionName) {
			// Builds and shows a new dialog on each call. The positive button only opens settings
			// and calls neither onRefuse nor onCancel, so that choice gets no callback.
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle("权限申请")
					.setMessage("需要" + permissionName + "才能继续使用，请在设置中允许。")
					.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							// Opens this app's system details page by package name. A failure to
							// start it is only logged.
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
									Uri.fromParts("package", activity.getPackageName(), null));
							try {
								activity.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							// The negative button calls onRefuse, not onCancel. onCancel runs only
							// when the dialog is cancelled, for example with the back key.
							onRefuse();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							PermissionRequestObj.this.onCancel();
						}
					})
					.create();
			dialog.show();
		}

		/** 在权限对话框里选择拒绝 */
		public void onRefuse() {
		}

		/** 权限对话框被取消 */
		public void onCancel() {
		}
	}
}
