package com.talriro.wsyc;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where recorded clips are kept.
 */
public class Util {

	public static boolean checkMediaStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The recordings folder, made when missing, or "" when there is no storage for it.
	 */
	public static String giveMePathToStorage(Context context) {
		File folder = context.getExternalFilesDir("recordings");
		if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
			return "";
		}
		return folder.getPath();
	}

	public static boolean canDeleteFile(String path) {
		File file = new File(path);
		return file.exists() && file.getParentFile().canWrite();
	}
}
