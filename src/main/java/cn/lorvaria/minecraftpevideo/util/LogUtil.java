/*
 * Writes any object as an error log line under one fixed tag; null logs as "null".
 */
package cn.lorvaria.minecraftpevideo.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
	private static final String TAG = "minecraftvideo";

	public static void error(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
