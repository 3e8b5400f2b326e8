/*
 * Supplies the six main-screen pages and their tab titles. The switch and TITLES must keep the
 * same order, since the tab at index i shows TITLES[i] while getItem(i) picks that tab's fragment.
 */
package cn.lorvaria.minecraftpevideo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.minecraftpevideo.fragment.AnimMainFragment;
import cn.lorvaria.minecraftpevideo.fragment.AppNewsFragment;
import cn.lorvaria.minecraftpevideo.fragment.LiveMainFragment;
import cn.lorvaria.minecraftpevideo.fragment.MainFragment;
import cn.lorvaria.minecraftpevideo.fragment.RaidersMainFragment;
import cn.lorvaria.minecraftpevideo.fragment.WorksMainFragment;

/**
 * 主界面的页面：首页、四个视频分类和资讯
 */
public class PagerSlidingTabMaindapter extends FragmentPagerAdapter {
	private static final String[] TITLES = { "首页", "视频解说", "多人实况", "趣味动画", "作品展示", "资讯" };

	public PagerSlidingTabMaindapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new MainFragment();
		case 1:
			return new RaidersMainFragment();
		case 2:
			return new LiveMainFragment();
		case 3:
			return new AnimMainFragment();
		case 4:
			return new WorksMainFragment();
		default:
			// Index 5, and any index past it, gets the news fragment. getCount keeps positions
			// within 0 to 5.
			return new AppNewsFragment();
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
