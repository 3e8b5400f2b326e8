/*
 * Creates the shared Volley request queue and image cache once, when the process starts, and keeps
 * the activity that the ad service draws on. Both statics are assigned in onCreate, which runs
 * before any activity or service of the app.
 */
package cn.lorvaria.minecraftpevideo;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.trinea.android.common.service.impl.ImageCache;

/**
 * 全局Application：持有Volley请求队列和图片缓存，并记下广告服务要装饰的界面
 */
public class MainApplication extends Application {
	/** Volley请求队列 **/
	public static RequestQueue queue;
	/** 图片缓存，退出主界面时存入数据库 **/
	public static ImageCache IMAGE_CACHE;
	/** GDTservice在此界面上显示广告条 **/
	private Activity mactivity;

	@Override
	public void onCreate() {
		super.onCreate();
		queue = Volley.newRequestQueue(this);
		IMAGE_CACHE = new ImageCache();
	}

	public Activity getMactivity() {
		return mactivity;
	}

	public void setMactivity(Activity mactivity) {
		this.mactivity = mactivity;
	}
}
