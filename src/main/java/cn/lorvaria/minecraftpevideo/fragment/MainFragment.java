/*
 * Builds a home screen of category tiles and an auto-scrolling banner carousel. onCreateView
 * inflates the layout and looks up every tile and the pager. It wires each tile to a screen: a
 * video list chosen by sid, FamousCommentary at a fixed position, or only an analytics event. It
 * then requests banner data. The response callback stores the parsed banners and posts a mission
 * to a handler on the main looper, which sets up the pager only when the list is non-empty. Page
 * changes are mapped back onto three radio buttons, and onResume/onPause bracket the page for
 * analytics.
 */
package cn.lorvaria.minecraftpevideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.minecraftpevideo.FamousCommentary;
import cn.lorvaria.minecraftpevideo.MainApplication;
import cn.lorvaria.minecraftpevideo.MainPage;
import cn.lorvaria.minecraftpevideo.PhoneassistCollection;
import cn.lorvaria.minecraftpevideo.VideoListPage;
import cn.lorvaria.minecraftpevideo.adapter.ImagePagerAdapter;
import cn.lorvaria.minecraftpevideo.data.BannerData;
import cn.lorvaria.minecraftpevideo.util.MessageHandler;
import cn.lorvaria.minecraftpevideo.util.NetAddress;
import cn.lorvaria.minecraftpevideo.util.StringUtils;
import cn.lorvaria.minecraftpevideo.util.ToastUtils;
import cn.lorvaria.minecraftpevideo.view.AutoScrollViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.minecraftvideo.R;
import cn.trinea.android.common.util.ListUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 类名：主分类
 * 
 */
public class MainFragment extends Fragment {
	/**
	 * Root view from inflate, which initView searches for every widget, so it must be set before
	 * initView runs.
	 */
	private View contain;
	/**
	 * Taken from MainApplication.queue, so this fragment shares the queue with the rest of the app
	 * rather than owning one.
	 */
	private RequestQueue mQueue; 
	/**
	 * Bound to the main looper, and each message sent here carries a HandlerMission in obj, so
	 * missions that touch views are handed to the UI thread.
	 */
	private Handler messageHandler;
	private RelativeLayout moreperson,joke,work,jieshuo,famous,collect,fenyu,
	                       zimin,dachengzi,wuzhige,chenzihao,mohan;
	private RadioGroup mGroup;
	private TextView tv_game;
	/**
	 * Inflates the layout, then sets the handler and the shared queue before initView, initListener
	 * and initAllItems run. The first two read views from contain, and initAllItems enqueues on
	 * mQueue and posts to messageHandler.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contain = View.inflate(getActivity(), R.layout.mainfragment, null);
		messageHandler=new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue; 
		
		initView();
		initListener();
		initAllItems();
		return contain;
	}
	private int pageNo=1;
	private int typeid=30224;
	/**
	 * Must run before initListener, which dereferences every tile field set here and would throw
	 * on a null.
	 */
	private void initView(){
		moreperson =(RelativeLayout) contain.findViewById(R.id.layout_moreperson);
		joke =(RelativeLayout) contain.findViewById(R.id.layout_joke);
		work =(RelativeLayout) contain.findViewById(R.id.layout_work);
		jieshuo =(RelativeLayout) contain.findViewById(R.id.layout_videosay);
		famous =(RelativeLayout) contain.findViewById(R.id.layout_famous);
		collect =(RelativeLayout) contain.findViewById(R.id.layout_collect);
		fenyu =(RelativeLayout) contain.findViewById(R.id.layout_fenyu);
		zimin =(RelativeLayout) contain.findViewById(R.id.layout_zimin);
		dachengzi =(RelativeLayout) contain.findViewById(R.id.layout_dacehgnzi);
		wuzhige =(RelativeLayout) contain.findViewById(R.id.layout_wuzhige);
		chenzihao =(RelativeLayout) contain.findViewById(R.id.layout_chenzihao);
		mohan =(RelativeLayout) contain.findViewById(R.id.layout_mohan);
		tv_game =(TextView) contain.findViewById(R.id.tv_game);
		pager =(AutoScrollViewPager) contain.findViewById(R.id.tuijian_pager);
		// The null check skips registering the pager with the reside menu when no MainPage
		// instance is set.
		if (MainPage.mainpage!=null) {
			MainPage.mainpage.resideMenu.addIgnoredView(pager);
		}
		mGroup=(RadioGroup) contain.findViewById(R.id.radioGroup1);
		
		// The null check comes first, so a missing channel meta value leaves the default label
		// instead of throwing on equals. The label set here is what the famous tile's listener
		// later compares against.
		if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")!=null
				&&StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo")){
			tv_game.setText("游戏推荐");
		}
		
	}
	private AutoScrollViewPager pager;
	private void initListener() {
		/**
		 *粉丝随手拍
		 * */
		collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only records an analytics event, so this tile opens no screen.
				MobclickAgent.onEvent(getActivity(), "minecraftvideo004");
			}
		});
		/**
		 * 名人解说
		 * */
		famous.setOnClickListener(new View.OnClickListener() {
			
			 
		
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "minecraftvideo005");
				// The label text picks the target. Only on the channel set in initView does it hold
				// the recommendation string, which opens PhoneassistCollection. Every other build
				// opens FamousCommentary at position 0.
				if (tv_game.getText().equals("游戏推荐")) {
					Intent intent = new Intent(getActivity(), PhoneassistCollection.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(getActivity(),FamousCommentary.class);
					intent.putExtra("position", 0);
					startActivity(intent);
				}
			}
		});
		//多人实况
		moreperson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "minecraftvideo006");
				// The four list tiles differ only in event id, sid and title. VideoListPage
				// receives the sid as the category to list and the title as text.
				Intent intent = new Intent(getActivity(), VideoListPage.class);
				intent.putExtra("sid", 30156);
				intent.putExtra("title", "多人实况");
				startActivity(intent);
			}
		});
		//有趣动画
		joke.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "minecraftvideo007");
				Intent intent = new Intent(getActivity(), VideoListPage.class);
				intent.putExtra("sid", 30154);
				intent.putExtra("title", "趣味动画");
				startActivity(intent);

			}
		});
		//作品展示
		work.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "minecraftvideo008");
				Intent intent = new Intent(getActivity(), VideoListPage.class);
				intent.putExtra("sid", 30158);
				intent.putExtra("title", "作品展示");
				startActivity(intent);

			}
		});
		//视频解说
		jieshuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "minecraftvideo009");
				Intent intent = new Intent(getActivity(), VideoListPage.class);
				intent.putExtra("sid", 30152);
				intent.putExtra("title", "视频解说");
				startActivity(intent);

			}
		});
	
		// Six tiles open FamousCommentary with positions 0 through 5. Position 0 matches what the
		// famous tile opens outside the recommendation channel.
		fenyu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  =new Intent(getActivity(), FamousCommentary.class);
				 intent.putExtra("position", 0);
				startActivity(intent);
			}
		});
		zimin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  =new Intent(getActivity(), FamousCommentary.class);
				intent.putExtra("position", 1);
				startActivity(intent);
			}
		});
		dachengzi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  =new Intent(getActivity(), FamousCommentary.class);
				intent.putExtra("position", 2);
				startActivity(intent);
			}
		});
		wuzhige.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  =new Intent(getActivity(), FamousCommentary.class);
				intent.putExtra("position", 3);
				startActivity(intent);
			}
		});
		chenzihao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  =new Intent(getActivity(), FamousCommentary.class);
				intent.putExtra("position", 4);
				startActivity(intent);
			}
		});
		mohan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  =new Intent(getActivity(), FamousCommentary.class);
				intent.putExtra("position", 5);
				startActivity(intent);
			}
		});
	}
	

	/**
	 * Replaced by the result of NetAddress.getBannerData on each response, which may be null or
	 * empty. It is read both by the mission below and by the page listener in initData.
	 */
	private List<BannerData> bannerList = new ArrayList<BannerData>();

	
	/**
	 * Sends one GET for at most three banners (pageSize=3). On success or failure it posts a
	 * mission to messageHandler rather than touching views directly in the callback.
	 */
	private void initAllItems() {
		String bannerUrl="http://appapi.example/index.php?m=Article&a=lists&page=1&typeid=727&flag=f,p&pageSize=3";
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET,
				bannerUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						bannerList = NetAddress.getBannerData(response);
						Message message=Message.obtain();
						message.obj=new MessageHandler.HandlerMission() {
							
							@Override
							public void exec() {
								// Guards initData as well as the UI. onPageSelected takes the
								// position modulo the list size, so an empty list would divide by
								// zero.
								if (bannerList!=null&&bannerList.size()>0) {
									initData();
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message message=Message.obtain();
						message.obj=new MessageHandler.HandlerMission() {
							
							@Override
							public void exec() {
								// On failure the pager is left without an adapter and only a toast
								// is shown.
								ToastUtils.show(getActivity(), "网络连接失败，请检查网络是否正常");
							}
						};
						messageHandler.sendMessage(message);
					}
				}){
			@Override	
			public RetryPolicy getRetryPolicy() {
				// Allows a 5000 ms first timeout and one retry. With a backoff multiplier of 1.0,
				// Volley grows the timeout by itself, so the retry waits 5000 + 5000 = 10000 ms.
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};
		// Lets Volley's cache store and serve this response as its HTTP headers allow.
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);
	}
	/**
	 * Called only from the success mission with a non-empty bannerList. That list is captured by
	 * both the adapter and the page listener.
	 */
	private void initData() {
		pager.startAutoScroll();
		// With infinite looping, pager positions run past the list size. This is why the listener
		// below reduces them with a modulo.
		pager.setAdapter(new ImagePagerAdapter(getActivity(), bannerList).setInfiniteLoop(true));
		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Maps a looping position to a dot. For example, with 3 banners, position 7 gives
				// 7 % 3 + 1 = 2 and checks radio1. Results above 3 fall to default and leave the
				// selection unchanged.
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
	
					default:
						break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// 退到后台
		MobclickAgent.onPageEnd("MainFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		// 回到前台
		MobclickAgent.onPageStart("MainFragment");
	}
}
