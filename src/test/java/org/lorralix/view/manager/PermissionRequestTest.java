/*
 * Tests BaseActivity's permission flow under Robolectric. A Recorder subclass of
 * PermissionRequestObj captures what onResult receives, and the shadow application grants or
 * revokes permissions. The test reads the shadow activity's last system request and feeds a chosen
 * answer back through onRequestPermissionsResult. Three rounds share one activity: all granted, a
 * mixed answer, and a revoked permission granted again.
 */
package org.lorralix.view.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 权限申请：已允许的不再向系统申请；系统回答后把被拒绝的权限交给 onResult。
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

	static class Recorder extends BaseActivity.PermissionRequestObj {
		/**
		 * Stays null until onResult runs, so a null state shows that no answer has been given yet.
		 */
		Boolean state;
		List<String> denyList;

		Recorder(List<String> permissions) {
			super(permissions);
		}

		@Override
		public void onResult(boolean state, List<String> denyList, BaseActivity.PermissionRequestObj prObj) {
			this.state = state;
			this.denyList = denyList;
		}
	}

	@Test
	public void grantedPermissionsAnswerAtOnceAndDeniedOnesAreReported() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

		Recorder granted = new Recorder(Arrays.asList(Manifest.permission.CAMERA));
		// CAMERA is already granted, so the answer is expected at once: true and a null deny list.
		activity.requestPermissions(granted);
		assertEquals(Boolean.TRUE, granted.state);
		assertNull(granted.denyList);

		Recorder asked = new Recorder(Arrays.asList(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE));
		// CAMERA is granted, so only the other two should reach the system, and state stays null
		// until the answer below.
		activity.checkPermissions(asked);
		assertNull(asked.state);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE),
				Arrays.asList(request.requestedPermissions));

		// The result array pairs by index with requestedPermissions: RECORD_AUDIO is granted and
		// READ_PHONE_STATE denied, so state is false and the deny list holds only
		// READ_PHONE_STATE.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals(Boolean.FALSE, asked.state);
		assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), asked.denyList);

		// After CAMERA is revoked, checkPermissions must ask the system again, and a granted
		// answer then gives true.
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		Recorder again = new Recorder(Arrays.asList(Manifest.permission.CAMERA));
		activity.checkPermissions(again);
		request = shadowOf(activity).getLastRequestedPermission();
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(again.state);
	}
}
