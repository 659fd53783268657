/*
 * Tests startup state, PreferenceHelper's buffered writes and CacheMgr's measuring and clearing of
 * the app cache directory. RT.init runs with the application before each test. The cache tests
 * wait for their callback by pumping the main looper.
 */
package org.lorralix.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {

	@Before
	public void setUp() {
		RT.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void firstLaunchIsRememberedAndPreferencesKeepCommittedValues() {
		assertTrue(RT.isFirstLaunch());
		assertTrue(RT.cachePath.endsWith("/"));

		// Puts are held until commit. Before commit a read returns the default, and after it the
		// value is in the lorralix_pref SharedPreferences.
		PreferenceHelper.getInstance().putString("k", "v");
		PreferenceHelper.getInstance().putBoolean("flag", true);
		// 未 commit 前读不到
		assertEquals("", PreferenceHelper.getInstance().getString("k", ""));
		PreferenceHelper.getInstance().commit();
		assertEquals("v", RT.appContext.getSharedPreferences("lorralix_pref", Context.MODE_PRIVATE).getString("k", null));
		assertTrue(PreferenceHelper.getInstance().getBoolean("flag", false));
	}

	@Test
	public void cacheIsMeasuredAndCleared() throws Exception {
		// A single 2048-byte file gives 2048 / 1024 = 2.0, which is shown as "2.0KB".
		File dir = new File(RT.appContext.getCacheDir(), "img");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"));
		out.write(new byte[2048]);
		out.close();

		final boolean[] done = new boolean[1];
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				done[0] = true;
			}
		};
		// The measurement finishes through the callback, which waitFor waits for while pumping the
		// main looper.
		CacheMgr.getInstance().calculateCacheSize(callback);
		waitFor(done);
		assertEquals("2.0KB", CacheMgr.getInstance().getCacheSize());

		// The same callback is reused, so the flag is cleared first. Otherwise waitFor would
		// return at once.
		done[0] = false;
		CacheMgr.getInstance().clearCache(callback);
		waitFor(done);
		assertEquals("0B", CacheMgr.getInstance().getCacheSize());
		// Clearing removes the img directory itself, not only its files, and the size reads "0B".
		assertFalse(dir.exists());
	}

	/**
	 * This waits at most 500 rounds of 10 ms, about 5 s, idling the main looper each time so that
	 * posted callbacks can run.
	 */
	private static void waitFor(boolean[] done) throws InterruptedException {
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done[0]);
	}
}
