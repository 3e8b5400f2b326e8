package cn.lorvaria.minecraftpevideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class MyGiftAdapter extends BaseAdapter {
	private Context context;
	private List<GiftData> giftList;

	public MyGiftAdapter(Context context, List<GiftData> giftList, DropDownListView listView) {
		this.context = context;
		this.giftList = giftList;
	}

	@Override
	public int getCount() {
		return giftList.size();
	}

	@Override
	public Object getItem(int position) {
		return giftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gift, null);
		}
		GiftData data = giftList.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(data.getTitle());
		((TextView) convertView.findViewById(R.id.tv_number)).setText(data.getCardNo());
		MainApplication.IMAGE_CACHE.get(data.getIcon(), (ImageView) convertView.findViewById(R.id.iv_icon));
		return convertView;
	}
}
