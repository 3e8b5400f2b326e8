/*
 * Shows an article in two stages. Title and thumbnail come straight from the "title" and "litpic"
 * extras. A GET request keyed by the "aid" extra then fetches the detail. The parsed result goes
 * to a MessageHandler on the main looper, which calls showDetail to fill the date, load the page
 * in the WebView and add one tappable row per video. A failed request only shows a toast, and the
 * title and thumbnail stay in place.
 */
package cn.lorvaria.minecraftpevideo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvaria.minecraftpevideo.data.NewsDetailInfo;
import cn.lorvaria.minecraftpevideo.util.MessageHandler;
import cn.lorvaria.minecraftpevideo.util.NetAddress;
import cn.lorvaria.minecraftpevideo.util.ToastUtils;
import cn.lorvaria.minecraftvideo.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 文章详情：标题和题图立即显示，详情到后显示日期、网页和文中视频
 */
public class NewsDetailActivity extends Activity {
	private MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_activity);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		MainApplication.IMAGE_CACHE.get(getIntent().getStringExtra("litpic"), (ImageView) findViewById(R.id.iv_litpic));
		// The aid extra becomes the single query pair that NetAddress appends to the fixed route
		// string.
		String url = NetAddress.getFullUrl("m=Article&a=view", new String[][] { { "aid", getIntent().getStringExtra("aid") } });
		// Method 0 is Volley's GET, and no body is sent.
		MainApplication.queue.add(new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Parsing runs inside the response callback. Only the view work is posted to the
				// handler.
				final NewsDetailInfo info = NetAddress.getNewsRaidersDetail(response, true);
				messageHandler.sendMission(new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						showDetail(info);
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				messageHandler.sendMission(new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						ToastUtils.show(NewsDetailActivity.this, "加载失败，请检查网络");
					}
				});
			}
		}));
	}

	private void showDetail(NewsDetailInfo info) {
		((TextView) findViewById(R.id.tv_date)).setText(info.getPubdate());
		WebView webView = (WebView) findViewById(R.id.webview);
		// 页内跳转留在本界面
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(info.getUrl());
		// 解析不完整时没有视频列表
		List<String> videos = info.getList();
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_videos);
		// Converts 8 dp to pixels. For example, a density of 2.0 gives 16 px on every side of a
		// row.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; videos != null && i < videos.size(); i++) {
			final String video = videos.get(i);
			TextView row = new TextView(this);
			// Labels are one-based, so the first address reads as video 1.
			row.setText("视频" + (i + 1));
			row.setTextColor(0xff52902C);
			row.setPadding(pad, pad, pad, pad);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(video), "video/*"));
				}
			});
			layout.addView(row);
		}
	}
}
