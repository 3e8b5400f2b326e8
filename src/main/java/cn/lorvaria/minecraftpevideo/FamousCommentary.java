/*
 * Builds one pager page per commentator, each a FrushFragment made with 401 plus its index, and
 * opens the page given by the int extra "position". Page titles come from the same NAMES array, so
 * tabs and fragments stay aligned only while the array keeps the order of the home cards.
 */
package cn.lorvaria.minecraftpevideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lorvaria.minecraftpevideo.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.minecraftpevideo.fragment.FrushFragment;
import cn.lorvaria.minecraftpevideo.view.PagerSlidingTabStrip;
import cn.lorvaria.minecraftvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 名人解说：每位解说一页作品网格，按首页卡片的顺序，打开在extra position那一页
 */
public class FamousCommentary extends BaseActivity {
	/** 与首页卡片同序，第i位的arcenumid为401+i */
	private static final String[] NAMES = { "风鱼", "籽岷", "大橙子", "五之歌", "陈子豪", "墨涵" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famous_commentary);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<Fragment> fragments = new ArrayList<Fragment>();
		// For example, index 0 gets 401 and the sixth entry, index 5, gets 406.
		for (int i = 0; i < NAMES.length; i++) {
			fragments.add(new FrushFragment(401 + i));
		}
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments) {
			@Override
			public CharSequence getPageTitle(int position) {
				return NAMES[position];
			}
		});
		// A missing extra falls back to 0, the first page.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
		// 标签条读取当前页，所以在setCurrentItem之后绑定
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(pager);
		tabs.setShouldExpand(true);
		tabs.setIndicatorColor(0xff52902C);
		tabs.setSelectedTextColor(0xff52902C);
	}
}
