/*
 * Shows text as a short toast through Toast.makeText, and does nothing when no context is given.
 */
package cn.lorvaria.minecraftpevideo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {

	/** 界面已经离开(context为null)时不再提示 */
	public static void show(Context context, String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
