/*
 * Hosts a two-page pager for the same category, 30156: an "all" list and a ranking list that
 * starts in "weight" order. The two labels and the arrow icon follow the selected page, and
 * tapping a label switches to its page. On the ranking page the arrow opens a popup whose three
 * entries reload the ranking with an order string and then close it. The popup is built in
 * onCreateView before initView wires its entries, and it is dismissed in onDestroy.
 */
package cn.lorvaria.minecraftpevideo.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.minecraftpevideo.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.minecraftpevideo.view.JazzyViewPager;
import cn.lorvaria.minecraftvideo.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LiveMainFragment extends Fragment {
	private View view;
	private JazzyViewPager viewpager;
	private TextView tv_all, tv_top;
	private ImageView ic_arrow;
	private RaiderTopFragment top;
	private View window;
	private PopupWindow pop;

	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_raiders_main, null);
		window = View.inflate(getActivity(), R.layout.popubwindow, null);
		// The popup is a quarter of the screen width; on a 1080-pixel screen that is 270 pixels.
		pop = new PopupWindow(window, (getResources().getDisplayMetrics().widthPixels * 1) / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// PopupWindow reacts to outside touches only when it has a background, so
		// setOutsideTouchable depends on this drawable.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// This sets the soft input mode on the host activity's window, so it applies to the whole
		// screen and not only to this fragment.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// findView must run before initView, which attaches listeners to the views it finds.
		findView();
		initView();
		return view;
	}

	private void findView() {
		viewpager = (JazzyViewPager) view.findViewById(R.id.guide_pager);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_top = (TextView) view.findViewById(R.id.tv_top);
		ic_arrow = (ImageView) view.findViewById(R.id.ic_arrow);
	}

	private void initView() {
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		RaiderDataFragment all = new RaiderDataFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("typeid", 30156);
		all.setArguments(bundle);
		top = new RaiderTopFragment();
		Bundle topbundle = new Bundle();
		topbundle.putInt("typeid", 30156);
		// Only the ranking page gets an order, and its starting value matches the one the popup's
		// third entry reloads with.
		topbundle.putString("order", "weight");
		// top is kept in a field because the popup entries call reloadTopData on this instance.
		top.setArguments(topbundle);
		fragmentList.add(all);
		fragmentList.add(top);
		viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		// Child fragment manager, because the pages are fragments nested inside this one.
		viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// The label of the selected page gets the first colour and the other label the
					// second, while the arrow icon switches to its selected image only on page 1.
					tv_all.setTextColor(0xFF52902C);
					tv_top.setTextColor(0xFF313132);
					ic_arrow.setImageResource(R.drawable.ic_arrow_nor);
					break;
				case 1:
					tv_all.setTextColor(0xFF313132);
					tv_top.setTextColor(0xFF52902C);
					ic_arrow.setImageResource(R.drawable.ic_arrow_sel);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(0);
			}
		});
		tv_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(1);
			}
		});
		ic_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the sort popup is only offered on the ranking page
				if (viewpager.getCurrentItem() != 0) {
					if (pop.isShowing())
						pop.dismiss();
					else
						pop.showAsDropDown(v, -(getResources().getDisplayMetrics().widthPixels * 1) / 8, 0);
				}
			}
		});
		window.findViewById(R.id.pop_day).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three entries reload the ranking with "new", "hot" and "weight" in turn, and
				// each one then closes the popup.
				top.reloadTopData("new");
				if (pop != null && pop.isShowing())
					pop.dismiss();
			}
		});
		window.findViewById(R.id.pop_week).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				top.reloadTopData("hot");
				if (pop != null && pop.isShowing())
					pop.dismiss();
			}
		});
		window.findViewById(R.id.pop_month).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				top.reloadTopData("weight");
				if (pop != null && pop.isShowing())
					pop.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the popup if it is still open when the fragment is destroyed.
		if(pop!=null&&pop.isShowing())
			pop.dismiss();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so analytics records how long this page is shown.
		MobclickAgent.onPageEnd("LiveMainFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LiveMainFragment");
	}
}
