/*
 * Builds the app's main screen: a swipeable pager of fragment pages tied to a tab strip, a left
 * slide-out menu, an update check, a banner ad and an interstitial ad. onCreate runs the setup
 * steps in a fixed order, and initView must come first because it assigns the views and the
 * display metrics that the later steps use. The update path is chosen by the UMENG_CHANNEL meta
 * value. The banner path depends on the device manufacturer: the banner is either placed in this
 * activity or handed to a service, and the back key stops that service. A static field holds the
 * most recently created instance.
 */
package cn.lorvaria.minecraftpevideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.minecraftpevideo.AdUtils.GDTservice;
import cn.lorvaria.minecraftpevideo.adapter.PagerSlidingTabMaindapter;
import cn.lorvaria.minecraftpevideo.util.StringUtils;
import cn.lorvaria.minecraftpevideo.util.UpdateManager;
import cn.lorvaria.minecraftpevideo.view.BadgeView;
import cn.lorvaria.minecraftpevideo.view.JazzyViewPager;
import cn.lorvaria.minecraftpevideo.view.PagerSlidingTabStrip;
import cn.lorvaria.minecraftvideo.R;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 主界面
 * */
public class MainPage extends BaseActivity implements View.OnClickListener
{
	/**
	 * Assigned in initView and used by setTabsValue to turn dp and sp sizes into pixels, so
	 * setTabsValue must run after initView.
	 */
	private DisplayMetrics dm;
	private DoubleClickExitHelper mDoubleClickExitHelper;

	private JazzyViewPager	guidepager;
	private ImageView		btnMode;
	private ImageView btn_search;
	private ImageView iv_line;
	private ImageView iv_arrow;
	
	private PagerSlidingTabMaindapter adapter;
	/**
	 * Set to true only in onDestroy; it is public so other code can read it.
	 */
	public boolean interceptFlag = false;
	private BadgeView badge;

	public static boolean	iscard	= true;
	public static List<NativeResponse>	list	= new ArrayList<NativeResponse>();
	private PagerSlidingTabStrip tabs;
	private ResideMenuItem itemHome;
	public ResideMenu resideMenu;
	
	/**
	 * Set in onCreate to the newest instance and never cleared in this class.
	 */
	public static MainPage mainpage;
	private ImageView iv_delete;
	ViewGroup bannerContainer;
	BannerView bv;

	// 插屏
	InterstitialAD iad;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		mainpage=this;
		//显示友盟推送消息
		PushAgent.getInstance(this).onAppStart();
		// The channel value is checked for null before equals is called, so a missing meta entry
		// falls through to the UpdateManager path.
		if(StringUtils.getMetaValue(this, "UMENG_CHANNEL")!=null&&StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("baidu")){
			BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
		}else{
			UpdateManager.getUpdateManager().checkAppUpdate(this, false,getString(R.string.updateurl));
		}
		// initListener, setUpMenu, setTabsValue and the banner setup all use views found here, so
		// this call must stay first.
		initView();
		initListener();
		setUpMenu();
		setTabsValue();
		initGlobalBanner();
		showAD();
	}

	/**
	 * onCheckComplete is empty, so nothing happens in this activity after the update check
	 * finishes.
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {

		}

	}
	/**
	 * Sizes go through TypedValue.applyDimension with the display metrics, so a 16 sp title
	 * becomes 32 px when scaledDensity is 2.0. Both the underline and the indicator are first
	 * given 0 dp, which is 0 px.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
				tabs.setShouldExpand(true);

				// 设置Tab的分割线是透明的
				tabs.setDividerColor(Color.parseColor("#00000000"));

				// 设置Tab标题文字的颜色
				tabs.setTextColor(0xff666666);

				// 设置Tab底部线的高度
				tabs.setUnderlineHeight((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 0, dm));
				
				// 设置Tab Indicator的高度
				tabs.setIndicatorHeight((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 0, dm));

				// 设置Tab标题文字的大小
				tabs.setTextSize((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 16, dm));

				// 设置Tab Indicator的颜色
				tabs.setIndicatorColor(Color.parseColor("#ff52902C"));

				// This call comes after the 0 dp call and replaces it. The value is 4 raw pixels
				// and is not converted from dp.
				tabs.setIndicatorHeight(4);
				
				// 设置选中Tab文字的颜色
                tabs.setSelectedTextColor(Color.parseColor("#ff52902C"));

				// 取消点击Tab时的背景色
				tabs.setTabBackground(0);
	}

	private void initView()
	{
		dm = getResources().getDisplayMetrics();
		guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
		btnMode = (ImageView) findViewById(R.id.btn_mode);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		iv_line = (ImageView) findViewById(R.id.iv_line);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		// The close button tears down the banner and then hides itself. The banner listener shows
		// this button again only when an ad arrives.
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				doCloseBanner();
				iv_delete.setVisibility(View.GONE);
			}
		});
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		adapter = new PagerSlidingTabMaindapter(getSupportFragmentManager());
		guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		guidepager.setAdapter(adapter);
		// The adapter is set on the pager before the strip is bound to it, so the strip can read
		// the page titles.
		tabs.setViewPager(guidepager);
		guidepager.setCurrentItem(0);
		// With a limit of 8 pages on each side of the current one, those pages stay alive instead
		// of being rebuilt when the user switches tabs.
		guidepager.setOffscreenPageLimit(8);
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainPage.this,SearchPage.class);
				intent.putExtra("typeid", 727);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
	}
	private void initListener() {
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
                // The guide line and the next-page arrow appear only on pages 0 to 2. Selecting
                // page 3 or any later page hides them.
                if(position>=3){
                	iv_line.setVisibility(View.GONE);
                	iv_arrow.setVisibility(View.GONE);
                }else{
                	iv_line.setVisibility(View.VISIBLE);
                	iv_arrow.setVisibility(View.VISIBLE);
                }
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		iv_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position=guidepager.getCurrentItem();
				// The arrow moves forward one page only from pages 0 to 2, so the farthest it goes
				// is page 3. That is the page where onPageSelected hides the arrow.
				if(position>=0&&position<3){
					guidepager.setCurrentItem(position+1);
				}
			}
		});
	}
	/**
	 * Back stops the ad service and then returns whatever the double-click exit helper returns.
	 * Menu is consumed and returns true, and every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, GDTservice.class);
			stopService(intent);
			flag = mDoubleClickExitHelper.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_MENU:
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The image cache is written to storage under the key "IMAGE_CACHE" each time the activity
		// is destroyed.
		MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
		this.interceptFlag = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Collapses the notification shade by reflection on the "statusbar" system service. It calls
	 * collapse up to API 16 and collapsePanels from API 17 on, and any failure is printed and
	 * ignored.
	 */
	public static void collapseStatusBar(Context cx) {
		try {
			Object statusBarManager = cx.getSystemService("statusbar");
			Method collapse;
			// 4.2以上API换了
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				collapse = statusBarManager.getClass().getMethod("collapse");
			} else {
				collapse = statusBarManager.getClass().getMethod("collapsePanels");

			}
			collapse.invoke(statusBarManager);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void setUpMenu() {

		// attach to current activity;
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.left_menu_bg);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		// Only the left menu is used, so swiping from the right is turned off. A scale of 0.6
		// shrinks the content to 60% while the menu is open.
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
		resideMenu.setScaleValue(0.6f);
		// create menu items;
		resideMenu.addIgnoredView(guidepager);
		// The pager and the tabs are ignored views, so horizontal swipes on them page the content
		// instead of opening the menu.
		resideMenu.addIgnoredView(tabs);
		itemHome = new ResideMenuItem(this, R.drawable.icon_home, "主页");
		// Clicks on the home item go to this activity's onClick, which only closes the menu.
		itemHome.setOnClickListener(this);
		resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);

		btnMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});
	}

	/**
	 * Opening the menu hides the count badge set by setBade, if one is showing.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
			if (badge != null && badge.isShown())
			{
				badge.hide();
			}
		}

		@Override
		public void closeMenu() {
		}
	};

	@Override
	public void onClick(View view) {
		resideMenu.closeMenu();
	}

	public ResideMenu getResideMenu() {
		return resideMenu;
	}
	
	/**
	 * Each call builds a new BadgeView on the menu button and shows the number as text: for num 3
	 * it shows "3" at the top left on red.
	 */
	public void setBade(int num) {
		badge = new BadgeView(this, btnMode);
		badge.setText(num + "");
		badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
		badge.setBadgeBackgroundColor(Color.RED);
		badge.show();
	}
	/**
	 * AD
	 */
	private void showAD() {
		// The listener is set before loadAD, so onADReceive is already in place when the ad
		// arrives. The ad is shown as soon as it is received.
		getIAD().setADListener(new AbstractInterstitialADListener() {
			// 插屏广告报错回调
			@Override
			public void onNoAD(int code) {

				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + code);
			}

			// 插屏广告加载完毕的回调，在收到这个回调后才可以展示, 否则调用IAD.show无效
			@Override
			public void onADReceive() {
				
				Log.i("AD_DEMO", "onADReceive");
				iad.show();
				
			}
		});
		iad.loadAD();
	}
	
	

	/**
	 * Creates the interstitial once and reuses it afterwards. showAD calls this before it uses the
	 * iad field directly.
	 */
	private InterstitialAD getIAD() {
		if (iad == null) {
			
			iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
		}
		return iad;
	}
	private void initGlobalBanner(){
		// When the manufacturer string contains the name checked here, the banner is built and
		// loaded inside this activity. On any other device, the activity is registered with the
		// application and the banner service is started.
		if(Build.MANUFACTURER.contains("Xiaomi")){
			// 初始化广告条
			initBanner();
			// 请求广告条
			bv.loadAD();
		}else{
			((MainApplication)getApplication()).setMactivity(this);
			Intent intent=new Intent(this, GDTservice.class);
			startService(intent); 
		}
	}
	
	// 初始化广告条
	private void initBanner() {
		// 创建广告view
		this.bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
		// 设置广告轮播时长
		this.bv.setRefresh(30);
		// The close button's visibility follows the banner: it is shown when an ad is received and
		// hidden when there is no ad.
		this.bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(int code) {
				Log.i("AD_DEMO", "BannerNoADCode=" + code);
				iv_delete.setVisibility(View.GONE);
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
				iv_delete.setVisibility(View.VISIBLE);
			}

		});
		bannerContainer.addView(bv);
	}
	
	/**
	 * Removes the banner from its container, destroys it and clears the field, so a later banner
	 * has to be built again by initBanner.
	 */
	private void doCloseBanner() {
		this.bannerContainer.removeAllViews();
		this.bv.destroy();
		this.bv = null;
	}

}
