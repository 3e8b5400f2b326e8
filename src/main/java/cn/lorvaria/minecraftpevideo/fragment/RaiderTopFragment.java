/*
 * Shows a paged list of articles for the typeid and order given in the arguments, inside a
 * DropDownListView. Each load is a GetDataTask that queues a Volley JSON GET on the shared queue.
 * Its success or error callback wraps the view update in a HandlerMission and sends it to a
 * MessageHandler bound to the main looper. A pull-down, the first view creation and reloadTopData
 * each reset pageNo to 1 and replace the list and adapter. A tap on the list bottom appends the
 * next page. pageNo, next, newsList and order are shared by all these callbacks, and pageNo
 * advances only after a non-empty page arrives.
 */
package cn.lorvaria.minecraftpevideo.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.lorvaria.minecraftpevideo.MainApplication;
import cn.lorvaria.minecraftpevideo.adapter.TopRaidersAdapter;
import cn.lorvaria.minecraftpevideo.data.NewsRaiders;
import cn.lorvaria.minecraftpevideo.util.MessageHandler;
import cn.lorvaria.minecraftpevideo.util.NetAddress;
import cn.lorvaria.minecraftpevideo.util.ToastUtils;
import cn.lorvaria.minecraftpevideo.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.minecraftvideo.R;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RaiderTopFragment extends Fragment {
	private View view;
	private DropDownListView listView;
	/**
	 * Bound to the main looper, so the list and progress bar are changed from the UI thread.
	 */
	private Handler messageHandler;
	/** 获得的新闻攻略 */
	private List<NewsRaiders> newsList;
	/**
	 * A new adapter is built on each drop-down load over the fresh newsList. Bottom loads add to
	 * that same list and call notifyDataSetChanged, so the list and the adapter must stay paired
	 * until the next refresh.
	 */
	private TopRaidersAdapter newsRaidersAdapter;
	private RequestQueue mQueue;
	/**
	 * Has-more flag copied from result[0] of the latest response and read when that response is
	 * applied.
	 */
	private boolean next = false;
	private int typeid;
	/**
	 * 1-based page the next request asks for. It is reset to 1 on refresh and incremented after
	 * each non-empty page, so after page 1 loads, a bottom tap requests page 2.
	 */
	private int pageNo = 1;
	/**
	 * Sort key sent in the query. It starts from the arguments and is replaced by reloadTopData.
	 */
	private String order;
	private ProgressBar proLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.raiderdata_list, null);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// setArguments must have been called before the view is created. A missing typeid reads as
		// 0 and a missing order as null.
		typeid = getArguments().getInt("typeid");
		order = getArguments().getString("order");

		// listView must be found before initData attaches its listener. The first load is a
		// drop-down load, so it creates the adapter.
		initView();
		initData();
		new GetDataTask(true).execute();
		return view;
	}

	private void initView() {
		// 初始化ListView对象
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
	}

	private void initData() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// A pull-down always restarts from the first page.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * isDropDown picks between replacing the list (true) and appending to it (false).
	 * doInBackground only queues the request, and the list is changed later in the Volley
	 * callbacks.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<NewsRaiders>> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// The URL takes pageNo as it is when the task runs, so the reset to 1 must happen
			// before execute.
			String raidersURL = getUrl(typeid);

			JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET,
					raidersURL, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							final Object[] result = NetAddress
									.getNewsRaidersData(response);
							next = (Boolean) result[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									// Page 1 and any page with items are handled even when next
									// is false, so the last page still shows.
									if (next || pageNo == 1
											|| !((List<NewsRaiders>) result[1]).isEmpty()) {// 检测判断是否还有下一页的标志位

										// Only a non-empty list counts as a loaded page. With
										// pageNo 1 and an empty list, the flow reaches the "no
										// data" branch and shows a toast. With pageNo 3, next
										// false and an empty list, the outer else only stops
										// bottom loading.
										if (result[1] != null
												&& (((List<NewsRaiders>) result[1])
														.size() > 0)) {
											proLoading.setVisibility(View.GONE);
											pageNo++;
											if (isDropDown) {
												// Each refresh turns drop-down and bottom loading
												// back on, because setHasMore(false) on an earlier
												// last page would otherwise leave bottom loading
												// off.
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												listView.setOnBottomListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														new GetDataTask(false)
																.execute();
													}
												});

												// The response list itself becomes newsList, so the
												// later addAll calls reach the adapter built on it.
												newsList = ((List<NewsRaiders>) result[1]);
												newsRaidersAdapter = new TopRaidersAdapter(
														getActivity(),
														newsList, listView, 1);
												listView.setAdapter(newsRaidersAdapter);
												// The refresh label shows month-day and time, for
												// example 03-07 14:05:09.
												SimpleDateFormat myFmt = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ myFmt.format(new Date()));
											} else {
												newsList.addAll(((List<NewsRaiders>) result[1]));
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											// An empty page ends bottom loading and shows the "no
											// data" toast.
											listView.setHasMore(false);
											listView.onBottomComplete();
											ToastUtils.show(getActivity(),
													"没有数据");
										}

									} else {
										listView.setHasMore(false);
										listView.onBottomComplete();
									}
								}
							};
							messageHandler.sendMessage(message);

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									// The loading state ends; pageNo is unchanged, so the next
									// attempt asks for the same page.
									proLoading.setVisibility(View.GONE);
									if (isDropDown)
										listView.onDropDownComplete(null);
									else
										listView.onBottomComplete();
									ToastUtils.show(getActivity(), "没有数据");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// With a 5000 ms initial timeout, one retry and a backoff multiplier of 1.0,
					// Volley waits 5 s on the first attempt and 10 s on the retry before calling
					// the error listener.
					return new DefaultRetryPolicy(5000, 1, 1.0f);
				}
			};

			// Lets Volley keep and reuse cached responses for the same page URL.
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			return newsList;
		}
	}

	private String getUrl(int typeid) {
		// Page size is fixed at 10, so pageNo n covers items 10(n-1)+1 to 10n.
		return "http://articleapi.example/index.php?m=Article&a=lists&pageSize=10&page="
				+ pageNo + "&typeid=" + typeid + "&order=" + order + "&fd";
	}

	/**
	 * Called by the parent when a new sort order is picked. It must run after onCreateView, since
	 * the task uses mQueue and listView, which are set there.
	 */
	public void reloadTopData(String order) {
		this.order = order;
		pageNo = 1;
		new GetDataTask(true).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-view analytics are started here and ended in onPause, so the two calls stay paired.
		MobclickAgent.onPageStart("RaiderTopFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RaiderTopFragment");
	}

}
