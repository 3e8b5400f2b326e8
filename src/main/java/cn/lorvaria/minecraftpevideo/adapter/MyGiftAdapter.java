/*
 * Binds each gift to a row with its icon, title and card number, reusing recycled rows. The base
 * class reads count and items from the list passed in.
 */
package cn.lorvaria.minecraftpevideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftpevideo.MainApplication;
import cn.lorvaria.minecraftpevideo.data.GiftData;
import cn.lorvaria.minecraftpevideo.view.DropDownListView;
import cn.lorvaria.minecraftvideo.R;

import java.util.List;

/**
 * 我的礼包：图标、礼包名和卡号
 */
public class MyGiftAdapter extends ListDataAdapter<GiftData> {

	public MyGiftAdapter(Context context, List<GiftData> giftList, DropDownListView listView) {
		super(context, giftList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gift, null);
		}
		// All three fields are set again on every call, so a recycled row never keeps an earlier
		// gift's card number.
		GiftData data = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(data.getTitle());
		((TextView) convertView.findViewById(R.id.tv_number)).setText(data.getCardNo());
		MainApplication.IMAGE_CACHE.get(data.getIcon(), (ImageView) convertView.findViewById(R.id.iv_icon));
		return convertView;
	}
}
