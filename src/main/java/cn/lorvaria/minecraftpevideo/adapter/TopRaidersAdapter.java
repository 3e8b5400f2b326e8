/*
 * Article list adapter that also owns the list view's item clicks. Its constructor installs a
 * listener that opens NewsDetailActivity with the tapped article's title, picture and aid. A type
 * of 1 shows a rank number on each row, and any other type hides it.
 */
package cn.lorvaria.minecraftpevideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.minecraftpevideo.MainApplication;
import cn.lorvaria.minecraftpevideo.NewsDetailActivity;
import cn.lorvaria.minecraftpevideo.data.NewsRaiders;
import cn.lorvaria.minecraftvideo.R;

import java.util.List;

/**
 * 文章列表：图、标题、简介和日期；type为1时每行带名次
 */
public class TopRaidersAdapter extends ListDataAdapter<NewsRaiders> {
	private int type;

	public TopRaidersAdapter(final Context context, List<NewsRaiders> newsList, ListView listView, int type) {
		super(context, newsList);
		this.type = type;
		// A listener installed later replaces this one, so only the last adapter built for a list
		// view handles its clicks.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 头部和底部的位置取不到文章
				Object item = parent.getItemAtPosition(position);
				// Reading through the parent rather than the list keeps positions right when the
				// view has header rows.
				if (item instanceof NewsRaiders) {
					NewsRaiders data = (NewsRaiders) item;
					Intent detail = new Intent(context, NewsDetailActivity.class);
					detail.putExtra("title", data.getTitle());
					detail.putExtra("litpic", data.getLitpic());
					detail.putExtra("aid", data.getAid());
					context.startActivity(detail);
				}
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_raiders, null);
		}
		NewsRaiders data = list.get(position);
		TextView rank = (TextView) convertView.findViewById(R.id.tv_rank);
		rank.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		// Ranks are one-based, so the row at position 0 shows 1. The text is set even when hidden.
		rank.setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.tv_title)).setText(data.getTitle());
		((TextView) convertView.findViewById(R.id.tv_desc)).setText(data.getDesc());
		((TextView) convertView.findViewById(R.id.tv_date)).setText(data.getPubdate());
		MainApplication.IMAGE_CACHE.get(data.getLitpic(), (ImageView) convertView.findViewById(R.id.iv_litpic));
		return convertView;
	}
}
