/*
 * Sets up the same two-page layout and sort popup as the raiders page, but for typeid 30158. The
 * first page is a RaiderDataFragment and the second a RaiderTopFragment, and both share that
 * typeid. The second page starts in "weight" order. Header taps and page changes keep the two
 * headers and the arrow in step with the current page. The arrow toggles the popup only on the
 * second page, and each popup option reloads that page with "new", "hot" or "weight" before
 * dismissing the popup.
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

public class WorksMainFragment extends Fragment {
	private View view;
	private JazzyViewPager viewpager;
	private TextView tv_all,tv_top;
	private ImageView ic_arrow;
	/**
	 * Reference to the second page, used by the popup options to call reloadTopData.
	 */
	private RaiderTopFragment top;
	/**
	 * Popup content view, inflated once per view creation and wired in initView.
	 */
	private View window;
	private	PopupWindow pop;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_raiders_main, null);
		window=View.inflate(getActivity(), R.layout.popubwindow,null);
		// Width is one quarter of the screen, for example 270 px on a 1080 px wide screen, and the
		// height wraps its content.
		pop=new PopupWindow(window,getResources().getDisplayMetrics().widthPixels*1/4, ViewGroup.LayoutParams.WRAP_CONTENT,false);
		// The background drawable, together with outside touchable and focusable, lets a tap
		// outside close the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// The soft keyboard starts hidden and the window resizes if it opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The views must be looked up before initView wires listeners to them.
		findView();
		initView();
		return view;
	}

	private void findView() {
		viewpager = (JazzyViewPager) view.findViewById(R.id.guide_pager);
		tv_all= (TextView) view.findViewById(R.id.tv_all);
		tv_top= (TextView) view.findViewById(R.id.tv_top);
		ic_arrow= (ImageView) view.findViewById(R.id.ic_arrow);
	}

	private void initView() {
		ArrayList<Fragment> fragmentList = new ArrayList<>();
		RaiderDataFragment all=new RaiderDataFragment();
		Bundle bundle=new Bundle();
		// Both pages get the same typeid, so they list the same category in different orders.
		bundle.putInt("typeid",30158);
		all.setArguments(bundle);
		top=new RaiderTopFragment();
		Bundle bundle2=new Bundle();
		bundle2.putInt("typeid",30158);
		bundle2.putString("order","weight");
		top.setArguments(bundle2);
		fragmentList.add(all);
		fragmentList.add(top);

		viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		// Nested pages are managed by the child fragment manager.
		viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Selection drives the styling. The active header takes the highlight color, and
				// the arrow switches between its normal and selected images.
				switch (position){
					case 0:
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
				// The sort popup applies only to the second page, so the arrow is ignored on the
				// first.
				if(viewpager.getCurrentItem()==0){
					return;
				}
				if(pop.isShowing()){
					pop.dismiss();
				}else{
					// The x offset of minus one eighth of the screen width centers the popup under
					// the arrow, for example -135 px for a 270 px popup.
					pop.showAsDropDown(v,-getResources().getDisplayMetrics().widthPixels*1/8,0);
				}
			}
		});

		window.findViewById(R.id.pop_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option passes its sort key, and reloadTopData restarts that list at page 1.
				top.reloadTopData("new");
				if(pop!=null&&pop.isShowing()){
					pop.dismiss();
				}
			}
		});

		window.findViewById(R.id.pop_week).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top.reloadTopData("hot");
				if(pop!=null&&pop.isShowing()){
					pop.dismiss();
				}
			}
		});
		window.findViewById(R.id.pop_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top.reloadTopData("weight");
				if(pop!=null&&pop.isShowing()){
					pop.dismiss();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A popup still showing at destroy is closed so it does not outlive the fragment.
		if(pop!=null&&pop.isShowing()){
			pop.dismiss();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here and is closed in onPause under the same name.
		MobclickAgent.onPageStart("WorksMainFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WorksMainFragment");
	}

}
