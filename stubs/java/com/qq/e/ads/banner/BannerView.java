/* Stand-in for the Tencent GDT ad SDK's BannerView: no network, loadAD shows a blank "广告" area and reports it received. */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
		// 不轮播
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showBlankAd();
				if (listener != null) {
					listener.onADReceiv();
				}
			}
		});
	}

	private void showBlankAd() {
		removeAllViews();
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		FrameLayout area = new FrameLayout(getContext());
		area.setBackgroundColor(Color.LTGRAY);
		TextView label = new TextView(getContext());
		label.setText("广告");
		label.setTextColor(Color.GRAY);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		area.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(area, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	public void destroy() {
		removeAllViews();
		listener = null;
	}
}
