/* Stand-in for the Tencent GDT ad SDK's AbstractBannerADListener: the two callbacks the app overrides. */
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
	public abstract void onNoAD(int code);

	public abstract void onADReceiv();
}
