/* Stand-in for the Tencent GDT ad SDK's AbstractInterstitialADListener: the two callbacks the app overrides. */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
	public abstract void onNoAD(int code);

	public abstract void onADReceive();
}
