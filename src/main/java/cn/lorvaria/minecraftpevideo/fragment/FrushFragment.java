/*
 * Shows one category of articles in a grid, loaded page by page as JSON through the app-wide
 * Volley queue. onCreateView reads typeid back from the arguments, binds the views, asks for page
 * 1 through initData and attaches a scroll listener that asks for each later page. Each response
 * callback stores the server's "next" flag at once, then wraps the list and view changes in a
 * HandlerMission sent to a handler built on the main looper. The scroll listener and the callbacks
 * share pageNo, isIdle and next, and the adapter exists only after page 1 has arrived.
 */
package cn.lorvaria.minecraftpevideo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.minecraftpevideo.MainApplication;
import cn.lorvaria.minecraftpevideo.NewsDetailActivity;
import cn.lorvaria.minecraftpevideo.adapter.TongYongListAdapter;
import cn.lorvaria.minecraftpevideo.data.NewsRaiders;
import cn.lorvaria.minecraftpevideo.util.MessageHandler;
import cn.lorvaria.minecraftpevideo.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.minecraftvideo.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes typeid through its constructor, which also puts it in the fragment arguments, so that the
 * framework can recreate the fragment through the empty constructor; this lint check flags the
 * other one.
 */
@SuppressLint("ValidFragment")
public class FrushFragment extends Fragment {

	private View view;
	private TongYongListAdapter tongyongAdapter;
	private GridView gridView;
	private List<NewsRaiders> tongyongList;
	private RelativeLayout loadMoreView, noResult;
	private View loadingTishi;
	private Handler messageHandler;
	private int typeid;
	private RequestQueue mQueue;

	public FrushFragment() {
	}

	public FrushFragment(int typeid) {
		this.typeid = typeid;
		Bundle args = new Bundle();
		args.putInt("typeid", typeid);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shiyong_list, container, false);
		// typeid comes from the arguments, not the field, so a fragment rebuilt through the empty
		// constructor still gets its category; the arguments must hold typeid before the view is
		// created.
		typeid = getArguments().getInt("typeid");
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// The queue is the one held by MainApplication, so it must be set up before this view is
		// created.
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		initView();
		initData();
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the last item is visible
				if (view.getLastVisiblePosition() == view.getCount() - 1 && isIdle && next) {
					// Clearing isIdle before the request is queued stops further scroll events
					// from asking for a second page while this one is in flight.
					isIdle = false;
					// pageNo starts at 1 and page 1 comes from initData, so the first scroll to
					// the end asks for page 2.
					pageNo++;
					String url = "http://api.videoapp.example/index.php?m=Article&a=lists&pageSize=20&arcenumid="
							+ typeid + "&page=" + pageNo;
					final JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(final JSONObject response) {
									try {
										// If "next" is missing, the exception is only printed and
										// next keeps its earlier value, so paging goes on.
										next = response.getBoolean("next");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {

										@Override
										public void exec() {
											// Rows are appended to the same list the adapter was
											// built on, so notifyDataSetChanged shows them below
											// the earlier pages.
											tongyongList.addAll(NetAddress.getTujianData(response));
											// Once next is false the footer is hidden, and the
											// scroll condition fails from then on, so no further
											// pages are asked for.
											if (!next)
												loadMoreView.setVisibility(View.GONE);
											tongyongAdapter.notifyDataSetChanged();
											// isIdle is set back only after the rows are in the
											// list, so the next load cannot start before this page
											// is shown.
											isIdle = true;
										}
									};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// The failed page is asked for again on the next scroll.
									pageNo--;
									isIdle = true;
									errorLogView();
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// Each request gets a 5-second initial timeout and one retry.
							return new DefaultRetryPolicy(5 * 1000, 1, 1.0f);
						}
					};
					// Lets Volley's response cache serve a repeated request.
					jor.setShouldCache(true);
					mQueue.add(jor);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		return view;
	}

	private void initView() {
		loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = view.findViewById(R.id.loading_tishi);
	}

	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the grid's adapter, and its title, picture and aid are
				// passed as extras to the detail screen.
				final NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent detail = new Intent(getActivity(), NewsDetailActivity.class);
				detail.putExtra("title", data.getTitle());
				detail.putExtra("litpic", data.getLitpic());
				detail.putExtra("aid", data.getAid());
				startActivity(detail);
			}
		});
	}

	/**
	 * Paging state: isIdle gates scroll-triggered loads and is false while a page is in flight,
	 * and next records whether the last response reported more pages.
	 */
	private int pageNo = 1;
	private boolean isIdle = true, next = true;

	public void initData() {
		// Page 1 is fixed here, and later pages are counted by pageNo in the scroll listener.
		String url = "http://api.videoapp.example/index.php?m=Article&a=lists&pageSize=20&page=1&arcenumid="
				+ typeid;

		final JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				try {
					next = response.getBoolean("next");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						tongyongList.addAll(NetAddress.getTujianData(response));
						// The adapter is created only here, and the scroll listener later calls
						// notifyDataSetChanged on it.
						tongyongAdapter = new TongYongListAdapter(getActivity(), tongyongList);
						// The footer is shown only when the server reports more pages.
						if (next)
							loadMoreView.setVisibility(View.VISIBLE);

						// An empty first page shows the no-result layout, and the grid is made
						// visible only in the non-empty branch.
						if (!tongyongAdapter.isEmpty()) {
							gridView.setAdapter(tongyongAdapter);
							gridView.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
							noResult.setVisibility(View.GONE);
						} else {
							noResult.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}
					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// No paging state was changed for page 1, so unlike the scroll error path there is
				// nothing to undo.
				errorLogView();
			}
		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5 * 1000, 1, 1.0f);
			}
		};

		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	/**
	 * Called from both Volley error callbacks; it hides the loading hint and shows the no-result
	 * layout through the main-looper handler.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page record that onResume started under the same name.
		MobclickAgent.onPageEnd("FrushFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FrushFragment");
	}
}
