/*
 * Turns the back key into a two-press exit. The first press sets a flag, shows a hint and
 * schedules a reset two seconds later. A second press before the reset cancels both and finishes
 * the activity. The caller forwards onKeyDown and gets false for any other key, so that key still
 * reaches the default handling.
 */
package cn.lorvaria.minecraftpevideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击返回键退出：第一次按下提示，2秒内再按一次关闭界面
 */
public class DoubleClickExitHelper {
	private final Activity mActivity;
	private boolean isOnKeyBacking;
	private Handler mHandler;
	private Toast mBackToast;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
	}

	/** 返回是否处理了该按键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isOnKeyBacking) {
			// Without this, the pending reset would still run after finish.
			mHandler.removeCallbacks(onBackTimeRunnable);
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			mActivity.finish();
			return true;
		}
		isOnKeyBacking = true;
		mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
		mBackToast.show();
		mHandler.postDelayed(onBackTimeRunnable, 2000);
		return true;
	}

	private Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};
}
