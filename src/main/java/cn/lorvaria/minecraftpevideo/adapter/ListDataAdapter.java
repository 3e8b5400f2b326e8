/*
 * Base list adapter that holds the caller's list by reference, so items added to it show after
 * notifyDataSetChanged. Subclasses supply only getView.
 */
package cn.lorvaria.minecraftpevideo.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以列表为数据的适配器，子类只给出每一行的视图
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public ListDataAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items move.
		return position;
	}
}
