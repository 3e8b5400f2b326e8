/*
 * Feeds a ViewPager with one centre-cropped image per banner. Tapping an image opens
 * NewsDetailActivity with the banner's title, picture and aid. With infinite loop on, the count is
 * Integer.MAX_VALUE and positions wrap onto the list by modulo, so swiping never reaches an end.
 */
package cn.lorvaria.minecraftpevideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.minecraftpevideo.MainApplication;
import cn.lorvaria.minecraftpevideo.NewsDetailActivity;
import cn.lorvaria.minecraftpevideo.data.BannerData;

import java.util.List;

/**
 * 轮播图：每页一张图，点击打开文章详情；无限循环时页码对图片数取模
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<BannerData> bannerList;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<BannerData> bannerList) {
		this.context = context;
		this.bannerList = bannerList;
	}

	/**
	 * Returns the adapter so the call can be chained. Set it before the pager first reads
	 * getCount.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : bannerList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 5 banners, page 12 shows 12 % 5 = 2, the third banner. Without looping, position is
		// below the size and the modulo changes nothing. The list must not be empty when a page is
		// built.
		final BannerData data = bannerList.get(position % bannerList.size());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		MainApplication.IMAGE_CACHE.get(data.getLitpic(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detail = new Intent(context, NewsDetailActivity.class);
				detail.putExtra("title", data.getTitle());
				detail.putExtra("litpic", data.getLitpic());
				detail.putExtra("aid", data.getAid());
				context.startActivity(detail);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
