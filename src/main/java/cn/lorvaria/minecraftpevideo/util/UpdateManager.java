/*
 * Compares a server's JSON version description with the installed versionCode and offers a
 * download dialog. checkAppUpdate queues a request on the shared MainApplication.queue. When
 * Volley delivers the response, versionCode is compared with getVersionCode, and showNoticeDialog
 * builds an AlertDialog whose positive button opens downloadUrl with ACTION_VIEW. The instance is
 * a lazily created singleton with no state of its own.
 */
package cn.lorvaria.minecraftpevideo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import cn.lorvaria.minecraftpevideo.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新：取服务器上的最新版本说明，比本机版本新时弹框提示下载
 */
public class UpdateManager {
	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * @param isShowMsg 为true时，已是最新版本或检查失败也提示
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg, String url) {
		// Method 0 is GET in Volley's Request.Method, and the null body means no JSON is sent.
		JsonObjectRequest request = new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// getInt throws JSONException when versionCode is missing or not numeric. That
					// is only logged, with no toast even when isShowMsg is true. Example: server
					// 12 against installed 11 shows the dialog; 11 against 11 counts as up to
					// date.
					if (response.getInt("versionCode") > getVersionCode(context)) {
						showNoticeDialog(context, response);
					} else if (isShowMsg) {
						ToastUtils.show(context, "已经是最新版本");
					}
				} catch (JSONException e) {
					LogUtil.error(e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and server errors land here. They are silent unless isShowMsg was set.
				if (isShowMsg) {
					ToastUtils.show(context, "无法获取版本更新信息");
				}
			}
		});
		MainApplication.queue.add(request);
	}

	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returning 0 makes any positive server versionCode look newer, so the dialog is
			// offered.
			return 0;
		}
	}

	private void showNoticeDialog(final Context context, JSONObject version) throws JSONException {
		// downloadUrl, versionName and updateLog are all read before show(). A missing key
		// therefore throws before any dialog appears.
		final String downloadUrl = version.getString("downloadUrl");
		new AlertDialog.Builder(context).setTitle("发现新版本 " + version.getString("versionName"))
				.setMessage(version.getString("updateLog"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
