/*
 * Shows the signed-in user's saved gift card codes as a list that loads from the server one page
 * at a time, with pull-down refresh and load-more at the bottom. GetDataTask only queues a Volley
 * request, and each response posts a HandlerMission to a main-looper handler, which updates the
 * shared giftDataList, pageNo and next. Tapping an item opens a copy-or-delete dialog. Copy puts
 * the card number on the clipboard, and delete sends a request with the uid and card id and then
 * removes that row when the server reports success.
 */
package cn.lorvaria.minecraftpevideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lorvaria.minecraftpevideo.adapter.MyGiftAdapter;
import cn.lorvaria.minecraftpevideo.data.GiftData;
import cn.lorvaria.minecraftpevideo.util.AppManager;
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

import org.json.JSONException;
import org.json.JSONObject;

//我的礼包码
public class MyGiftActivity extends Activity {

	private ImageView backBtn;
	private DropDownListView listView;
	private MyGiftAdapter myGiftAdapter;
	private Handler messageHandler;
	private RequestQueue queue;
	private List<GiftData> giftDataList;
	/**
	 * The next page to request. It starts at 1, goes up by one after each non-empty page, and is
	 * reset to 1 by a drop-down.
	 */
	private int pageNo = 1;
	/**
	 * Copied from each response's "next" field. If the field cannot be read, the previous value is
	 * kept.
	 */
	private boolean next = false;
	private int uid = -1;
	private SharedPreferences preferences;
	private ProgressBar progressBar;

	/**
	 * Index 0 means copy and index 1 means delete, which matches the which value the dialog
	 * passes.
	 */
	private final String[] copyOrdelItem = { "复制", "删除" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gift_activity);
		// uid is -1 when no user is stored, and that -1 is still sent in requests.
		preferences = getSharedPreferences("minecraftvideo", MODE_PRIVATE);
		uid = preferences.getInt("uid", -1);
		// The handler is bound to the main looper, so messages sent to it are handled on the UI
		// thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		giftDataList = new ArrayList<GiftData>();
		findView();
		initView();
		// The adapter holds the same list instance, so the later clear and addAll calls change it
		// in place before notifyDataSetChanged.
		myGiftAdapter = new MyGiftAdapter(this, giftDataList, listView);
		listView.setAdapter(myGiftAdapter);
		// The first load runs as a drop-down, so it requests page 1 and clears the list before
		// filling it.
		new GetDataTask(true).execute();
		AppManager.getAppManager().addActivity(MyGiftActivity.this);
	}

	private void findView() {
		backBtn = (ImageView) findViewById(R.id.btn_back);
		listView = (DropDownListView) findViewById(R.id.mycard_gift_list_view);
		progressBar = (ProgressBar) findViewById(R.id.loading_tishi);
	}

	private void initView() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyGiftActivity.this.finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				final GiftData data;
				// A header view shifts the list positions by one. With one header, tapping
				// position 3 selects giftDataList item 2.
				if (listView.getHeaderViewsCount() == 0)
					data = giftDataList.get(position);
				else
					data = giftDataList.get(position - 1);

				AlertDialog ad = new AlertDialog.Builder(MyGiftActivity.this).setItems(copyOrdelItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							copyCardNo(data);
						} else {
							new AlertDialog.Builder(MyGiftActivity.this).setIcon(R.drawable.float_icon).setTitle("温馨提示").setMessage("您确定要删除此礼包卡号?")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The same header offset is applied here, so the index
											// that is removed after a successful delete matches
											// the row that was tapped.
											if (listView.getHeaderViewsCount() == 0)
												getcardDelete(data.getId(), position);
											else
												getcardDelete(data.getId(), position - 1);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						}
					}
				}).setInverseBackgroundForced(true).create();
				ad.show();
			}
		});

		// Load-more requests the current pageNo and appends the results.
		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetDataTask(false).execute();
			}
		});

		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * doInBackground only enqueues a request and returns null. Results arrive through the Volley
	 * callbacks, not onPostExecute. The page requested is pageNo at the moment of enqueueing, or 1
	 * for a drop-down.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<GiftData>> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<GiftData> doInBackground(Void... params) {
			// The page parameter is 1 for a drop-down; otherwise it is pageNo, for example "3"
			// after two non-empty pages.
			String url = NetAddress.getMyCard(new String[][] { { "uid", String.valueOf(uid) }, { "page", (isDropDown ? 1 : pageNo) + "" } });
			JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(final JSONObject response) {
					try {
						next = response.getBoolean("next");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Message message = Message.obtain();
					message.obj = new MessageHandler.HandlerMission() {
						@Override
						@SuppressLint("SimpleDateFormat")
						public void exec() {
							progressBar.setVisibility(View.GONE);
							List<GiftData> list = NetAddress.getMyCardData(response);
							// A non-empty page appends the items and advances pageNo. An empty
							// page ends paging, and so does next=false. A drop-down asks for page 1
							// and shows it in place of the list, and load more works again.
							if (isDropDown) {
								giftDataList.clear();
								pageNo = 1;
								listView.setOnBottomStyle(true);
								myGiftAdapter.notifyDataSetChanged();
							}
							// Example with next true: a non-empty page is appended and pageNo goes
							// from 2 to 3. A page that comes back empty turns load-more off
							// instead.
							if (next) {
								if (list != null && list.size() > 0) {
									pageNo ++;
									giftDataList.addAll(list);
									if (isDropDown) {
										myGiftAdapter.notifyDataSetChanged();
										SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
										listView.onDropDownComplete("更新于" + dateFormat.format(new Date()));
									} else {
										myGiftAdapter.notifyDataSetChanged();
										listView.onBottomComplete();
									}
								} else {
									listView.setHasMore(false);
									listView.onBottomComplete();
								}
							} else {
								// Example of a drop-down that returns 5 items with next=false: the
								// list is cleared, 5 items are added, pageNo goes from 1 to 2, and
								// load-more is turned off.
								giftDataList.addAll(list);
								if (list.size() > 0) pageNo ++;
								if (isDropDown) {
									myGiftAdapter.notifyDataSetChanged();
									SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
									listView.onDropDownComplete("更新于" + dateFormat.format(new Date()));
								} else {
									myGiftAdapter.notifyDataSetChanged();
									listView.onBottomComplete();
								}
								listView.setHasMore(false);
								listView.onBottomComplete();
							}
						}
					};
					messageHandler.sendMessage(message);// 移动到前台运行
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Message message = Message.obtain();
					message.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							// On failure, only the gesture that started the request is completed,
							// a drop-down or a bottom load, and a toast is shown.
							if (isDropDown)
								listView.onDropDownComplete(null);
							else
								listView.onBottomComplete();
							ToastUtils.show(MyGiftActivity.this, "没有攻略");
						}
					};
					messageHandler.sendMessage(message);
				}
			}) { // 重写重试机制，超时时间改为5000毫秒
				@Override
				public RetryPolicy getRetryPolicy() {
					// Each attempt times out after 5000 ms, and the retry count and backoff use
					// Volley's defaults.
					return new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
				}

			};
			// The response is allowed into Volley's cache.
			jrequest.setShouldCache(true);
			queue.add(jrequest);
			// onPostExecute is not overridden, so this null return is not used.
			return null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking under the name "MyGiftActivity" ends here and starts again in onResume.
		MobclickAgent.onPageEnd("MyGiftActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyGiftActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * From API 11 on, the card number goes into the content ClipboardManager as ClipData labelled
	 * "cardNo". Older versions use the text ClipboardManager.
	 */
	@SuppressLint("NewApi")
	public void copyCardNo(GiftData data) {
		// 得到剪贴板管理器
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData cd = ClipData.newPlainText("cardNo", data.getCardNo());
			cm.setPrimaryClip(cd);
			Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_LONG).show();
		} else {
			android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cm.setText(data.getCardNo());
			Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The position is the list index after the header offset, captured when the delete is
	 * confirmed. The row is removed and the adapter notified in onResponse, while only the toast
	 * goes through the handler.
	 */
	private void getcardDelete(int cardId, final int position) {
		String url = NetAddress.cardDelete(new String[][] { { "uid", String.valueOf(uid) }, { "id", String.valueOf(cardId) } });
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				// This cardDelete overload reads the success flag from the JSON response, while
				// the String[][] overload above builds the URL.
				boolean status = NetAddress.cardDelete(response);
				String msg;
				if (status) {
					msg = "礼包卡号删除成功";
					giftDataList.remove(position);
					myGiftAdapter.notifyDataSetChanged();
				} else {
					msg = "礼包卡号删除失败";
				}

				Message message = Message.obtain();
				final String text = msg;
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						Toast.makeText(MyGiftActivity.this, text, Toast.LENGTH_LONG).show();
					}
				};
				messageHandler.sendMessage(message);// 移动到前台运行
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						ToastUtils.show(MyGiftActivity.this, "没有攻略");
					}
				};
				messageHandler.sendMessage(message);
			}
		}) { // 重写重试机制，超时时间改为5000毫秒
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			}

		};
		jrequest.setShouldCache(true);
		queue.add(jrequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addActivity call in onCreate, so the AppManager stops tracking this activity
		// when it is destroyed.
		AppManager.getAppManager().finishActivity(MyGiftActivity.this);
	}

}
