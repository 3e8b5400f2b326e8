/*
 * Lists recommended apps from the first page of the collection endpoint, ten per page. The apps
 * list is the one the adapter was built on. The response callback parses into a new list, then, on
 * the main looper, appends it to apps and notifies the adapter. Each row shows icon, name, type
 * and size. A failed request shows a toast and leaves the list empty.
 */
package cn.lorvaria.minecraftpevideo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.minecraftpevideo.adapter.ListDataAdapter;
import cn.lorvaria.minecraftpevideo.data.AppListItemData;
import cn.lorvaria.minecraftpevideo.util.MessageHandler;
import cn.lorvaria.minecraftpevideo.util.NetAddress;
import cn.lorvaria.minecraftpevideo.util.ToastUtils;
import cn.lorvaria.minecraftvideo.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏推荐：推荐应用的列表(图标、名称、类型、大小)
 */
public class PhoneassistCollection extends Activity {
	/**
	 * Shared with AppAdapter by reference. It is changed only on the main looper, just before
	 * notifyDataSetChanged.
	 */
	private final List<AppListItemData> apps = new ArrayList<AppListItemData>();
	private AppAdapter adapter;
	private MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneassist_collection);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new AppAdapter();
		((ListView) findViewById(R.id.lv_apps)).setAdapter(adapter);
		// Only page 1 is requested; no later pages are loaded.
		String url = NetAddress.getsubZhuanji(new String[][] { { "page", "1" }, { "pageSize", "10" } });
		MainApplication.queue.add(new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				final List<AppListItemData> list = NetAddress.getAppList(response, PhoneassistCollection.this);
				messageHandler.sendMission(new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						// Appending instead of replacing keeps the reference held by the adapter
						// valid.
						apps.addAll(list);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				messageHandler.sendMission(new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						ToastUtils.show(PhoneassistCollection.this, "加载失败，请检查网络");
					}
				});
			}
		}));
	}

	private class AppAdapter extends ListDataAdapter<AppListItemData> {
		AppAdapter() {
			super(PhoneassistCollection.this, apps);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is. Every field below is set again, so no text from an
			// earlier app remains.
			if (convertView == null) {
				convertView = View.inflate(PhoneassistCollection.this, R.layout.item_app, null);
			}
			AppListItemData app = apps.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(app.getName());
			((TextView) convertView.findViewById(R.id.tv_type)).setText(app.getTypename());
			((TextView) convertView.findViewById(R.id.tv_size)).setText(app.getSize() + "M");
			// The cache fills the icon view from the URL.
			MainApplication.IMAGE_CACHE.get(app.getImageUrl(), (ImageView) convertView.findViewById(R.id.iv_icon));
			return convertView;
		}
	}
}
