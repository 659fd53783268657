/*
 * Measures and empties up to two cache directories: the internal one, and the external one when it
 * exists and differs. The last measured total is kept in a volatile field that getCacheSize reads.
 * Each calculate or clear call starts its own thread and posts the optional callback through RT's
 * main handler after cacheSize is updated, so the callback sees the new value. Clearing also asks
 * Fresco to drop its memory and disk caches when it has been initialized.
 */
package org.lorralix.runtime;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 缓存管理：统计和清理应用的缓存目录（内部与外部 cache 目录，包含图片磁盘缓存）。
 * 统计和清理在后台线程执行，完成回调在主线程。
 */
public class CacheMgr {

	private static CacheMgr instance;

	/** 最近一次统计的缓存字节数 */
	private volatile long cacheSize;

	private CacheMgr() {
	}

	public static synchronized CacheMgr getInstance() {
		if (instance == null) {
			instance = new CacheMgr();
		}
		return instance;
	}

	/** 最近一次统计的缓存大小，如 "0B"、"12.5KB"、"3.2MB" */
	public String getCacheSize() {
		return formatSize(cacheSize);
	}

	/** 后台统计缓存大小，完成后在主线程执行 callback */
	public void calculateCacheSize(final Runnable callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long size = 0;
				for (File dir : cacheDirs()) {
					size += sizeOf(dir);
				}
				cacheSize = size;
				postCallback(callback);
			}
		}, "CacheMgr-size").start();
	}

	/** 后台清空缓存目录，完成后重新统计并在主线程执行 callback */
	public void clearCache(final Runnable callback) {
		clearMemoryCache();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any Fresco failure is swallowed so that deleting the cache directories still
					// runs.
					if (Fresco.hasBeenInitialized()) {
						Fresco.getImagePipeline().clearDiskCaches();
					}
				} catch (Throwable e) {
				}
				long size = 0;
				for (File dir : cacheDirs()) {
					deleteChildren(dir);
					// The size is measured again after deleting, so cacheSize reflects files that
					// could not be removed instead of assuming zero.
					size += sizeOf(dir);
				}
				cacheSize = size;
				postCallback(callback);
			}
		}, "CacheMgr-clear").start();
	}

	/** 释放图片内存缓存 */
	public void clearMemoryCache() {
		try {
			if (Fresco.hasBeenInitialized()) {
				Fresco.getImagePipeline().clearMemoryCaches();
			}
		} catch (Throwable e) {
		}
	}

	private ArrayList<File> cacheDirs() {
		ArrayList<File> dirs = new ArrayList<File>();
		// appContext is read without a check, so RT.init must have run before any size or clear
		// call.
		dirs.add(RT.appContext.getCacheDir());
		File external = RT.appContext.getExternalCacheDir();
		// The external directory is skipped when it equals the internal one, so its bytes are not
		// counted twice.
		if (external != null && !external.equals(RT.appContext.getCacheDir())) {
			dirs.add(external);
		}
		return dirs;
	}

	private void postCallback(Runnable callback) {
		if (callback != null) {
			RT.getMainHandler().post(callback);
		}
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void deleteChildren(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Children are emptied first because File.delete removes only empty directories.
				deleteChildren(child);
			}
			child.delete();
		}
	}

	static String formatSize(long size) {
		// For example, 1536 bytes gives 1.5KB and 3355443 bytes gives 3.2MB; Locale.US keeps the
		// decimal separator a dot.
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024.0);
		}
		if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}
}
