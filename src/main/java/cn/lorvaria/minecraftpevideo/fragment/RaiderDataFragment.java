/*
 * Shows a paged article list for the typeid passed in the fragment arguments, with pull-to-refresh
 * and a tap-to-load-more footer. Each load runs a GetDataTask, whose background step only builds
 * and enqueues a request for the current pageNo. The response callback parses it and posts a
 * mission to the main-looper handler. That mission replaces the list for a pull, appends for a
 * footer load, and advances pageNo after any non-empty page. The pageNo and next fields are shared
 * by all tasks, and a pull resets pageNo to 1 before starting.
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

/**
 * 
 * 类名：攻略资料模块
 */
@SuppressLint("ValidFragment")
public class RaiderDataFragment extends Fragment {
	private View view;
	/**
	 * Page number the next request will ask for. It starts at 1 and is incremented only after a
	 * non-empty page arrives.
	 */
	private int pageNo = 1;
	/**
	 * Set from the first element of each parsed response. It only ends paging when combined with
	 * an empty page past page 1.
	 */
	private boolean next = false;
	private RequestQueue mQueue;
	private Handler messageHandler;
	private DropDownListView listView;
	/**
	 * Replaced wholesale by a pull and extended by footer loads. The adapter built on a pull holds
	 * this same list, so addAll followed by notifyDataSetChanged updates it.
	 */
	private List<NewsRaiders> newsList;
	private TopRaidersAdapter newsRaidersAdapter;
	private ProgressBar proLoading;
	private int typeid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.raiderdata_list, null);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// Arguments must be set before the view is created. getInt yields 0 when the key is
		// absent.
		typeid = getArguments().getInt("typeid");
		initView();
		initData();
		// The first load runs as a pull, so it is the one that builds the adapter and attaches the
		// footer listener.
		new GetDataTask(true).execute();
		return view;
	}

	private void initView() {
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
	}

	private void initData() {

		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Resets paging so the request URL asks for page 1 and the empty-page check treats
				// the reply as a first page.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * Reads pageNo at call time. For example, pageNo 3 and typeid 12 give
	 * "...&page=3&typeid=12&gr".
	 */
	private String getUrl(int typeid) {
		return "http://appapi.example/index.php?m=Article&a=lists&pageSize=10&page="
				+ pageNo + "&typeid=" + typeid + "&gr";
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		/**
		 * Chooses between replacing and appending results, and which list completion callback ends
		 * the loading state.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			String raidersURL = getUrl(typeid);
			final JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, raidersURL, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							final Object[] object = NetAddress
									.getNewsRaidersData(response);
							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									// A false next flag ends paging once a later page comes
									// back empty; a last page with items is still shown.
									if (!next && pageNo != 1
											&& ((List<NewsRaiders>) object[1]).isEmpty()) {
										listView.setHasMore(false);
										listView.onBottomComplete();
									} else {
										if (object[1] != null
												&& ((List<NewsRaiders>) object[1])
														.size() > 0) {
											proLoading.setVisibility(View.GONE);
											// Incremented before branching, so the next footer
											// load asks for the following page.
											pageNo++;
											if (isDropDown) {
												// 下拉的，适配器初始化，加载数据，并显示
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// Reattached on every successful pull. The footer
												// always loads in append mode.
												listView.setOnBottomListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														new GetDataTask(false)
																.execute();
													}
												});
												// The adapter is rebuilt around the new list, so
												// later appends through addAll reach the adapter.
												newsList = ((List<NewsRaiders>) object[1]);
												newsRaidersAdapter = new TopRaidersAdapter(
														getActivity(),
														newsList, listView, 0);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat dateFormat = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ dateFormat
																.format(new Date()));
											} else {
												// 底部加载更多
												newsList
														.addAll(((List<NewsRaiders>) object[1]));
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											// A null or empty page, including an empty page 1,
											// stops paging and shows a toast.
											listView.setHasMore(false);
											listView.onBottomComplete();
											ToastUtils.show(getActivity(),
													"没有数据");
										}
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
									// On failure pageNo is unchanged, so the next attempt asks for
									// the same page, and the loading state ends.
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
					// Same policy as the banner request: a 5000 ms first attempt, then one retry
					// whose timeout grows to 10000 ms.
					return new DefaultRetryPolicy(5000, 1, 1.0f);
				}
			};
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);

			return newsList;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("RaiderDataFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RaiderDataFragment");
	}
}
