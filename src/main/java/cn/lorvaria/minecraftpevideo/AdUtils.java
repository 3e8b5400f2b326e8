/*
 * Shows one banner ad at the bottom of the activity recorded in MainApplication and takes it down
 * when the service stops. A start command creates and loads the banner, and destroying the service
 * detaches and frees it. The activity must be recorded before the service is started.
 */
package cn.lorvaria.minecraftpevideo;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

/**
 * 广告工具
 */
public class AdUtils {

	/**
	 * 在MainApplication记下的界面底部显示广点通广告条，服务停止时移除并销毁
	 */
	public static class GDTservice extends Service {
		private BannerView bv;

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			Activity activity = ((MainApplication) getApplication()).getMactivity();
			// Repeated start commands reuse the existing banner instead of adding a second one.
			// When no activity is recorded, nothing is shown.
			if (bv == null && activity != null) {
				bv = new BannerView(activity, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
				FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
				content.addView(bv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
				bv.loadAD();
			}
			return START_NOT_STICKY;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (bv != null) {
				((ViewGroup) bv.getParent()).removeView(bv);
				bv.destroy();
				bv = null;
			}
		}
	}
}
