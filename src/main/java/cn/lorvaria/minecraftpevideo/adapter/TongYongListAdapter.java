/*
 * Grid adapter that shows each article's picture and title, inflating a cell only when no recycled
 * one is given. Both views are set on every call, so reused cells always show the current item.
 */
package cn.lorvaria.minecraftpevideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftpevideo.MainApplication;
import cn.lorvaria.minecraftpevideo.data.NewsRaiders;
import cn.lorvaria.minecraftvideo.R;

import java.util.List;

/**
 * 通用宫格：图和标题
 */
public class TongYongListAdapter extends ListDataAdapter<NewsRaiders> {

	public TongYongListAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_tongyong, null);
		}
		NewsRaiders data = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(data.getTitle());
		// The image cache loads the picture by URL into the cell.
		MainApplication.IMAGE_CACHE.get(data.getLitpic(), (ImageView) convertView.findViewById(R.id.iv_litpic));
		return convertView;
	}
}
