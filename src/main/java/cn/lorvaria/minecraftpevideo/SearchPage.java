/*
 * Searches articles within one section. The extra "type" names the query parameter and the int
 * extra "typeid" gives its value. Tapping search trims the keyword, builds the URL and sends one
 * GET. The response is parsed through NetAddress with a callback, and the result list gets a new
 * adapter on the main looper. Each search shows page 1 only, and a no-result label appears when
 * the list is empty.
 */
package cn.lorvaria.minecraftpevideo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.minecraftpevideo.adapter.TopRaidersAdapter;
import cn.lorvaria.minecraftpevideo.data.NewsRaiders;
import cn.lorvaria.minecraftpevideo.util.MessageHandler;
import cn.lorvaria.minecraftpevideo.util.NetAddress;
import cn.lorvaria.minecraftpevideo.util.ToastUtils;
import cn.lorvaria.minecraftpevideo.webinterface.GetDataBackcall;
import cn.lorvaria.minecraftvideo.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索：在所给栏目(extra type/typeid)内按关键字搜索文章，结果点开详情
 */
public class SearchPage extends Activity {
	private EditText etKeyword;
	private ListView listView;
	private TextView noResult;
	private MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		etKeyword = (EditText) findViewById(R.id.et_keyword);
		listView = (ListView) findViewById(R.id.lv_result);
		noResult = (TextView) findViewById(R.id.tv_no_result);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(etKeyword.getText().toString().trim());
			}
		});
	}

	private void search(String keyword) {
		// The check runs after trimming, so a keyword of only spaces is refused with a hint.
		if (keyword.length() == 0) {
			ToastUtils.show(this, "请输入关键字");
			return;
		}
		String url;
		try {
			// The keyword is URL-encoded as UTF-8, so "a b" is sent as "a+b".
			url = NetAddress.getSearchFullUrl("m=Article&a=search", new String[][] {
					{ "keyword", URLEncoder.encode(keyword, "UTF-8") },
					{ getIntent().getStringExtra("type"), String.valueOf(getIntent().getIntExtra("typeid", 0)) },
					{ "page", "1" } });
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch does not run in practice. If it
			// did, no request would be sent.
			return;
		}
		MainApplication.queue.add(new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				NetAddress.getNewsRaidersSearchData(new GetDataBackcall() {
					@SuppressWarnings("unchecked")
					@Override
					public void backcall(Object jsondata) {
						// Object[]{结果列表, 是否有下一页}
						final List<NewsRaiders> list = (List<NewsRaiders>) ((Object[]) jsondata)[0];
						messageHandler.sendMission(new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// A new adapter per search drops earlier results. Type 0 hides
								// rank numbers, and the adapter also takes over the list's item
								// clicks.
								listView.setAdapter(new TopRaidersAdapter(SearchPage.this, list, listView, 0));
								noResult.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
							}
						});
					}

					@Override
					public void errorBackcall(Object errorinfo) {
					}
				}, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				messageHandler.sendMission(new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						ToastUtils.show(SearchPage.this, "搜索失败，请检查网络");
					}
				});
			}
		}));
	}
}
