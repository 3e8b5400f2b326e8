/*
 * Shows a paged news list under an auto-scrolling banner, loading data over Volley and updating
 * the UI through a main-looper handler. onCreateView builds the views once and starts two
 * requests. initData fetches the current page into getDataBackCall, which replaces the list.
 * initAllItems fetches the banner, which initBannerData then fills in. Scrolling to the bottom
 * requests the next page into scrollToGetDataCallBack, which appends to the same list; pageNumber
 * and isHaveNext keep the pages in order. If the first load fails, an overlay appears, and its
 * refresh icon calls initData again.
 */
package cn.lorvaria.minecraftpevideo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftpevideo.MainApplication;
import cn.lorvaria.minecraftpevideo.adapter.ImagePagerAdapter;
import cn.lorvaria.minecraftpevideo.adapter.TopRaidersAdapter;
import cn.lorvaria.minecraftpevideo.data.BannerData;
import cn.lorvaria.minecraftpevideo.data.NewsRaiders;
import cn.lorvaria.minecraftpevideo.util.AnimationUtil;
import cn.lorvaria.minecraftpevideo.util.MessageHandler;
import cn.lorvaria.minecraftpevideo.util.NetAddress;
import cn.lorvaria.minecraftpevideo.util.ToastUtils;
import cn.lorvaria.minecraftpevideo.view.AutoScrollViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.minecraftpevideo.webinterface.GetDataBackcall;
import cn.lorvaria.minecraftvideo.R;
import cn.trinea.android.common.util.ListUtils;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯列表(带轮播图)的Fragment
 * 
 */
public class AppNewsFragment extends Fragment{
	/** 进度条 **/
	private ProgressBar pbLoading;
	/** 软件内容列表 **/
	private List<NewsRaiders> appNewsList;
	/** 内容列表适配器 **/
	private TopRaidersAdapter appNewsListAdapter;
	/** 搜索结果(攻略)列表 **/
	private ListView lvSearchResult;
	/** 上下文 **/
	private Context context;
	/** 属于哪个频道中的资讯 **/
	private String channel;
	/** 无数据时提示文本 **/
	private TextView tv_noResult;
	/**
	 * Set from the parsed response and cleared while a next-page request is in flight; only while
	 * it is true does reaching the bottom request more.
	 */
	private boolean isHaveNext;
	/**
	 * Built on the main looper; every callback sends a message whose obj is a HandlerMission, so
	 * view changes run on the UI thread.
	 */
	private Handler messageHandler;
	/** Volley请求序列 **/
	private RequestQueue queue;
	private AutoScrollViewPager pager;
	/**
	 * Replaced by the banner response; initBannerData and the indicator switch read it.
	 */
	private List<BannerData> bannerList = new ArrayList<BannerData>();
	private View listView_head;
	private RadioGroup mGroup;
	private View loadMoreView;
	/** 当前请求的数据页数 **/
	private int pageNumber = 1;
	private View brokenNetView;
	/**
	 * True while brokenNetView is attached to rootView; showErrorView and the success path keep it
	 * in step.
	 */
	private boolean isAddBrokenNetView = false;
	private RelativeLayout rootView;
	/**
	 * The option is an Object[] holding the parsed List<NewsRaiders> at index 0 and the has-next
	 * Boolean at index 1.
	 */
	private GetDataBackcall getDataBackCall = new GetDataBackcall() {

		@Override
		public void backcall(Object option) {
			isHaveNext = (Boolean) ((Object[]) option)[1];
			appNewsList = (List<NewsRaiders>) ((Object[]) option)[0];

			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					try {
						tv_noResult.setVisibility(View.GONE);
						pbLoading.setVisibility(View.GONE);

						// A null or empty page hides the list and shows the no-result text.
						if (appNewsList == null || appNewsList.size() == 0) {
							lvSearchResult.setVisibility(View.GONE);

							tv_noResult.setVisibility(View.VISIBLE);
						} else {
							// A new adapter is built over the whole list each time the first page
							// arrives, replacing any earlier one.
							appNewsListAdapter = new TopRaidersAdapter(getActivity(), appNewsList, lvSearchResult, 0);
							// The footer is added once, and only when more pages exist and
							// loadMoreView has been inflated.
							if (isHaveNext && lvSearchResult.getFooterViewsCount() == 0 && loadMoreView != null) {
								lvSearchResult.addFooterView(loadMoreView);
							}

							lvSearchResult.setAdapter(appNewsListAdapter);
							lvSearchResult.setVisibility(View.VISIBLE);

							// On success after an earlier network failure, this stops the refresh
							// animation and removes the broken-network overlay, so a later failure
							// adds it again.
							if (brokenNetRefresh != null) {
								brokenNetRefresh.clearAnimation();
								rootView.removeView(brokenNetView);
								isAddBrokenNetView = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			messageHandler.sendMessage(message);
		}

		@Override
		public void errorBackcall(Object option) {
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// The progress bar and list are hidden and the no-result text is shown.
					pbLoading.setVisibility(View.GONE);
					lvSearchResult.setVisibility(View.GONE);
					tv_noResult.setVisibility(View.VISIBLE);
				}

			};
			messageHandler.sendMessage(message);
		}

	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Runs only on scroll-state changes; the last visible position equals getCount() - 1
			// when the bottom row, which can be the footer, is on screen.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (isHaveNext) {
					// pageNumber is advanced before getUrl runs, so the request asks for the next
					// page. For example, after page 1 is shown, page 2 is requested. isHaveNext
					// stays false until the page answers, so no other page is asked for meanwhile.
					isHaveNext = false;
					pageNumber++;
					String url = getUrl();
					JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
						@SuppressWarnings("unchecked")
						@Override
						public void onResponse(JSONObject response) {
							// The parsed page goes to scrollToGetDataCallBack, which appends it
							// instead of replacing the list.
							NetAddress.getNewsList(scrollToGetDataCallBack, response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// The failed page is asked for again on the next scroll.
							pageNumber--;
							isHaveNext = true;
							Toast.makeText(getActivity(), "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
						}
					}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// Volley policy: a 5000 ms initial timeout, one retry and a backoff
							// multiplier of 1.0.
							return new DefaultRetryPolicy(5000, 1, 1.0f);
						}
					};
					queue.add(jsonObjectRequest);

				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	@SuppressWarnings("unchecked")
	private GetDataBackcall scrollToGetDataCallBack = new GetDataBackcall() {

		@Override
		public void backcall(Object option) {
			// Set before the UI mission is queued, so the next bottom scroll already sees whether
			// another page exists.
			isHaveNext = (Boolean) ((Object[]) option)[1];

			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// Appends to appNewsList, the list the adapter was built with, and
					// notifyDataSetChanged then redraws the rows.
					appNewsList.addAll((List<NewsRaiders>) ((Object[]) option)[0]);

					if (!isHaveNext) {
						// Once the last page has arrived, the load-more footer is removed.
						lvSearchResult.removeFooterView(loadMoreView);
					}

					appNewsListAdapter.notifyDataSetChanged();
				}
			};
			messageHandler.sendMessage(message);
		}

		@Override
		public void errorBackcall(Object option) {
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// Only the progress bar is hidden; isHaveNext keeps the value it had before
					// this request.
					pbLoading.setVisibility(View.GONE);
				}

			};
			messageHandler.sendMessage(message);

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views and the first requests are created only once; a later onCreateView returns the
		// same rootView.
		if (rootView == null) {
			rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_search_result_strategy, null);
			listView_head = inflater.inflate(R.layout.listview_head_banner, null);
			loadMoreView = inflater.inflate(R.layout.load_more, null);
			// The handler and queue must exist before initAllItems and initData, whose responses
			// send through the handler.
			messageHandler = new MessageHandler(Looper.getMainLooper());
			queue = MainApplication.queue;
			initView(rootView);
			initAllItems();
			initData();
		}

		// A view can have only one parent, so rootView is detached from its previous container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	/** 初始化UI **/
	private void initView(View rootView) {
		pager = (AutoScrollViewPager) listView_head.findViewById(R.id.tuijian_pager);
		mGroup = (RadioGroup) listView_head.findViewById(R.id.radioGroup1);
		lvSearchResult = (ListView) rootView.findViewById(R.id.search_result_strategy_list);
		tv_noResult = (TextView) rootView.findViewById(R.id.tv_search_none_result);
		pbLoading = (ProgressBar) rootView.findViewById(R.id.loading_tishi);
		// The banner header is added here, before the adapter is set in getDataBackCall.
		lvSearchResult.addHeaderView(listView_head);
		lvSearchResult.setOnScrollListener(scrollListener);
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The banner height is half the screen width, rounded by DecimalFormat (half-even). For
		// example, 1081 * 0.5 = 540.5 formats as "540".
		int height = Integer.parseInt(new DecimalFormat("0").format(screenW * 0.5));
		pager.getLayoutParams().height = height;
	}

	// 获取上下文
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	/** 初始化ListView的数据 **/
	private void initData() {

		// Requests whatever pageNumber holds at that moment: 1 at first, and the current value
		// when retried from the overlay.
		String url = getUrl();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				NetAddress.getNewsList(getDataBackCall, response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a failed request takes this path; parsing problems are reported through
				// getDataBackCall.errorBackcall instead.
				showErrorView();
			}
		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};
		queue.add(jsonObjectRequest);
		jsonObjectRequest.setShouldCache(true);
	}

	/** 有网络异常时处理ListView显示内容 **/
	private void showErrorView() {
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				try {
					lvSearchResult.setVisibility(View.GONE);
					pbLoading.setVisibility(View.GONE);
					// The overlay is inflated lazily on the first failure and reused afterwards.
					initBrokenNetView();
					// The flag is set while the overlay is attached, so it is not added twice.
					// The overlay is sized to rootView's current width and height.
					if (!isAddBrokenNetView) {
						rootView.addView(brokenNetView, new ViewGroup.LayoutParams(rootView.getWidth(), rootView.getHeight()));
						isAddBrokenNetView = true;
					}
					// The warning toast is shown on every failure, even when the overlay is
					// already attached.
					Toast.makeText(getActivity(), "网络状态不好哦,请检查网络是否正常", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		messageHandler.sendMessage(msg);
	}

	private ImageView brokenNetRefresh;

	/** 初始化网络异常時的UI **/
	private void initBrokenNetView() {
		// The overlay and its refresh listener are created only once; later failures reuse them.
		if (brokenNetView == null) {
			brokenNetView = getActivity().getLayoutInflater().inflate(R.layout.broken_network_view, null);
			brokenNetRefresh = (ImageView) brokenNetView.findViewById(R.id.broken_net_refresh);
			brokenNetRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The refresh animation keeps running until a successful first-page load
					// clears it in getDataBackCall.
					AnimationUtil.loadanim(brokenNetRefresh, getActivity(), R.anim.xuanzhuan);
					// Shows the list again and repeats the first-page request; a new failure
					// brings back the error view.
					lvSearchResult.setVisibility(View.VISIBLE);
					initData();
				}
			});
		}
	}

	private String getUrl() {
		// The query asks for typeid 727, the current pageNumber and 20 items per page.
		return NetAddress.getSearchFullUrl("m=Article&a=lists", new String[][] { { "typeid", "727" }, { "page", pageNumber + "" }, { "pageSize", "20" } });
	}

	// 加载轮播的图片资源
	private void initAllItems() {
		// A separate request of up to five banner entries, matching the five indicator radio
		// buttons.
		String bannerUrl = "http://api.example/index.php?m=Article&a=lists&page=1&typeid=727&flag=f,p&pageSize=5";
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, bannerUrl, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// bannerList is replaced from the response, and the pager is filled only when the
				// list is non-empty.
				bannerList = NetAddress.getBannerData(response);
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						if (bannerList != null && bannerList.size() > 0) {
							initBannerData();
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
						ToastUtils.show(getActivity(), "网络连接失败，请检查网络是否正常");
					}
				};
				messageHandler.sendMessage(message);
			}

		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};
		jrequest.setShouldCache(true);

		queue.add(jrequest);
	}

	private void initBannerData() {
		pager.startAutoScroll();
		// Infinite looping lets page positions grow beyond the banner count, so onPageSelected
		// reduces them modulo the size.
		pager.setAdapter(new ImagePagerAdapter(getActivity(), bannerList).setInfiniteLoop(true));
		// The pager advances every 5000 ms and stops while it is being touched.
		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The position is mapped to 1..size; with 5 banners, position 7 gives 7 % 5 + 1 =
				// 3, which checks radio2. Values above 5 fall to default and change nothing.
				switch (position % ListUtils.getSize(bannerList) + 1) {
					case 1:
						mGroup.check(R.id.radio0);
						break;
					case 2:
						mGroup.check(R.id.radio1);
						break;
					case 3:
						mGroup.check(R.id.radio2);
						break;
					case 4:
						mGroup.check(R.id.radio3);
						break;
					case 5:
						mGroup.check(R.id.radio4);
						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll resumes with the fragment and is stopped in onPause.
		pager.startAutoScroll();
		MobclickAgent.onPageStart("AppNewsFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		pager.stopAutoScroll();
		MobclickAgent.onPageEnd("AppNewsFragment");
	}

}
