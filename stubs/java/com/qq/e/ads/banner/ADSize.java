/* Stand-in for the Tencent GDT ad SDK's ADSize: only the banner size the app asks for. */
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
