/*
 * Reads a string meta-data entry from the application node of the app's own manifest, through
 * PackageManager.
 */
package cn.lorvaria.minecraftpevideo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 读取application节点下的meta-data值，没有时返回null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the application node declares no meta-data at all. A missing
			// key or a non-string value also gives null from getString.
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup of the app's own package is only logged, and the caller gets null.
			LogUtil.error(e);
		}
		return null;
	}
}
