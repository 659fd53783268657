/*
 * Writes a bitmap to a file path as JPEG at quality 90, creating any missing parent directories,
 * and reports success as a boolean instead of throwing.
 */
package org.lorralix.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具
 */
public class DMImageTool {

	/**
	 * 把图片以 JPEG 保存到 path，必要时创建目录。
	 *
	 * @return 保存成功返回 true
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// If the directories cannot be made, opening the stream throws and the method returns
			// false.
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The encoder's own result is returned, so a failed compress gives false even without
			// an exception.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
