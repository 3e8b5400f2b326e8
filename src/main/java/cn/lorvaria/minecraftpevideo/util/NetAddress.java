/*
 * Builds request URLs for the app's catalogue, gift, news, account and forum endpoints, and turns
 * their JSON replies into data objects. Each builder appends every row of a String[][] as
 * "&key=value" to a fixed or DataTypeMap base, and only the account builders percent-encode the
 * values. The parsers take a JSONObject or a raw string and return a list or an Object[], or pass
 * an Object[] to a GetDataBackcall, so callers must read the array slots in the order each method
 * fills them. Most parsers wrap one pass in a loop with a pass counter. Every pass reads the same
 * object, so a pass that fails fails the same way until the counter runs out. Inside a data array,
 * a bad item is dropped silently while the others still parse.
 */
package cn.lorvaria.minecraftpevideo.util;

import android.content.Context;
import android.util.Log;

import cn.lorvaria.minecraftpevideo.data.AppListItemData;
import cn.lorvaria.minecraftpevideo.data.BannerData;
import cn.lorvaria.minecraftpevideo.data.BbsData;
import cn.lorvaria.minecraftpevideo.data.BbsImageUrl;
import cn.lorvaria.minecraftpevideo.data.Comment;
import cn.lorvaria.minecraftpevideo.data.EmojiData;
import cn.lorvaria.minecraftpevideo.data.GiftData;
import cn.lorvaria.minecraftpevideo.data.NewsDetailInfo;
import cn.lorvaria.minecraftpevideo.data.NewsRaiders;
import cn.lorvaria.minecraftpevideo.data.PlateData;
import cn.lorvaria.minecraftpevideo.webinterface.GetDataBackcall;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 文件名：NetAddress.java<br />
 * 功能说明：URL地址映射<br />
 */
public class NetAddress {

	/**
	 * 获取单个应用详情
	 */
	public static String getAppdetail(String param[][]) {
		// Each row's element[0] becomes the key and element[1] the value, appended without
		// encoding, so every row needs at least two entries and callers must pass values that are
		// already safe in a URL; for example {{"id","7"}} adds "&id=7".
		String url = "http://zhushouapi.portal.example/index.php?m=android&a=view";
		for (String[] element : param) {
			url += "&" + element[0] + "=" + element[1];
		}
		return url;
	}

	/** 获取用户头像 */
	public static String getUserInfoFace(int uid) {
		// The uid goes into the query as a decimal number, and the size is always middle.
		return "http://ucenter.portal.example/avatar.php?size=middle&uid=" + uid;
	}

	/** 解析我的礼包数据 */
	public static void getCardGiftListData(GetDataBackcall getDataBackcall, JSONObject rs) {
		// The callback receives {list, next, errcode, msg}; it is called after the loop, or
		// earlier with an empty list when "data" is absent.
		List<GiftData> appGiftNoDataList = new ArrayList<GiftData>();
		boolean next = false;
		int errcode = 0;
		String msg = "";
		try {
			// errcode is optional and arrives as a string: when it is absent it stays 0, and a
			// non-numeric value throws and skips everything after it, leaving msg and next at
			// their defaults.
			if (rs.has("errcode")) {
				String ss = rs.getString("errcode");
				errcode = Integer.parseInt(ss);
			}
			// msg and next are required; if either is missing, the exception skips all items and
			// the callback still gets an empty list.
			msg = rs.getString("msg");

			next = rs.getBoolean("next");
			if (!rs.has("data")) {
				getDataBackcall.backcall(new Object[] { appGiftNoDataList, next, errcode, msg });
				return;
			}
			JSONArray array = rs.getJSONArray("data");
			for (int j = 0; j < array.length(); j++) {
				try {
					// Any missing or wrongly typed field throws into the inner catch, which drops
					// only this item.
					JSONObject beginObj = array.getJSONObject(j);
					int aid = beginObj.getInt("aid");
					String title = beginObj.getString("title");
					String icon = beginObj.getString("icon");
					int proportion = beginObj.getInt("proportion");
					String endline = beginObj.getString("endline");
					// The server's "beginline" fills GiftData's date slot, and the unused
					// constructor slots get "" or 0.
					String dateline = beginObj.getString("beginline");
					int status = beginObj.getInt("status");
					appGiftNoDataList.add(new GiftData(aid, title, dateline, endline, "", "", "",
							0, status, proportion, icon, "", 0));
				} catch (Exception e1) {

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getDataBackcall.backcall(new Object[] { appGiftNoDataList, next, errcode, msg });
	}

	/** 解析我的卡包数据 */
	public static List<GiftData> getMyCardData(JSONObject rs) {

		List<GiftData> appGiftNoDataList = new ArrayList<GiftData>();
		boolean failed = true;
		int ii = 0;
		while (failed) {
			appGiftNoDataList.clear();
			try {
				JSONArray array = rs.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject beginObj = array.getJSONObject(j);
						String title = beginObj.getString("ftitle");
						String aid;
						// An empty fid maps to 0, and a non-numeric one makes Integer.valueOf
						// throw, which drops the item.
						if (beginObj.getString("fid") != null
								&& !beginObj.getString("fid").equals("")) {
							aid = beginObj.getString("fid");
						} else
							aid = "0";

						String number = beginObj.getString("number");
						String id = beginObj.getString("id");
						String icon = beginObj.getString("icon");
						GiftData agn = new GiftData(Integer.valueOf(aid), title,
								"", "", "", "", "", 0, 0, 0,
								icon, "", 0);
						agn.setCardNo(number);
						// id follows the same rule: "" gives 0 and "12" gives 12.
						agn.setId(id == null || "".equals(id) ? 0 : Integer
								.valueOf(id));
						appGiftNoDataList.add(agn);
					} catch (Exception e1) {
					}
				}
			} catch (Exception e) {
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!获取我的礼包数据错误请看======>", e.toString());
			}
			// failed is cleared on every path after the try, so the loop body runs exactly once,
			// and a missing "data" array yields an empty list after logging.
			failed = false;
			ii++;
		}
		return appGiftNoDataList;
	}

	// ===============================用户登录功能===============================
	public static String getUserRegist(String param[][]) {
		// Unlike the plain builders, each value goes through encodeParam, so "a b@c" becomes
		// "a+b%40c".
		String url = "https://pass.portal.example/api2/reg/?json=1";
		for (String[] element : param) {
			url += "&" + element[0] + "=" + encodeParam(element[1]);
		}
		return url;
	}

	/**
	 * Returns null for null input, and string concatenation then writes the text "null" into the
	 * URL; UTF-8 is always supported in Java, so the catch is not reached in practice.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 解析该接口
	 */
	public static Object[] getUserRegistData(JSONObject rs) {
		int status = 0;
		String msg = "";
		boolean failed = true;
		int ii = 0;
		// ii is checked before it is raised, so a failing parse runs 12 passes (ii from 0 to 11)
		// and logs 11 times before breaking with status 0 and msg "".
		while (failed) {
			try {
				status = rs.getInt("status");
				// Any positive status counts as success and replaces the server's msg with a fixed
				// message, while zero or a negative status passes the server's msg through. If
				// status parses but msg is missing, the parsed status is returned with msg "".
				if (status > 0) {
					msg = "恭喜，您已注册成功！";
				} else {
					msg = rs.getString("msg");
				}
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					break;
				}
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!用户注册数据错误请看======>", e.toString());
			}
			ii++;
		}
		return new Object[] { status, msg };
	}

	/**
	 * 解析该接口
	 */
	public static Object[] getUserPwdData(JSONObject rs) {
		int status = 0;
		String msg = "";

		// Makes a single attempt with the same positive-status rule; on failure it returns {0,
		// ""}, or the parsed status with "".
		try {
			status = rs.getInt("status");
			if (status > 0) {
				msg = "密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效";
			} else {
				msg = rs.getString("msg");
			}
		} catch (Exception e) {

			Log.i("出错啦!密码找回数据返回错误请看======>", e.toString());
		}
		return new Object[] { status, msg };
	}

	/** 用户找回密码 */
	public static String getUserPwd(String mEmail) {
		// NEW_BBS must already end where a query can continue, because the text is appended
		// directly; the email is percent-encoded.
		return DataTypeMap.NetHeadURL.NEW_BBS + "mod=lostpasswd&lostpwsubmitzhushouapi=yes&email=" + encodeParam(mEmail);
	}

	/**
	 * 解析该接口
	 */
	public static Object[] getUserLoginData(JSONObject rs) {
		int status = 0;
		String uid = "";
		String msg = "";
		boolean failed = true;
		int ii = 0;
		while (failed) {
			try {
				status = rs.getInt("status");

				// Only a status of exactly 1 means success here, unlike registration where any
				// positive value does. On success uid is read from the nested "info" object, and
				// otherwise it stays "". Returns {status, uid, msg}.
				if (status != 1) {
					msg = rs.getString("msg");
				} else {
					JSONObject infos = rs.getJSONObject("info");
					uid = infos.getString("uid");
					msg = "恭喜，您已经登录成功！";
				}
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					break;
				}
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!用户登录数据错误请看======>", e.toString());
			}
			ii++;
		}
		return new Object[] { status, uid, msg };
	}

	/**
	 * 拼接登录的接口地址：用户登录
	 */
	public static String getUserLogin(String param[][]) {
		// Values are encoded the same way as in registration.
		String url = "https://pass.portal.example/user/loginjsonp/?json=1";
		for (String[] element : param) {
			url += "&" + element[0] + "=" + encodeParam(element[1]);
		}
		return url;
	}

	/**
	 * 
	 * 网站首页轮播数据返回解析
	 */
	public static List<BannerData> getBannerData(JSONObject rs) {

		List<BannerData> appItemList = new ArrayList<BannerData>();
		boolean failed = true;
		int ii = 0;
		while (failed) {
			// ii rises twice per failing pass (here and at the bottom), so the check sees 1, 3, 5,
			// 7, 9 and 11 and returns after the sixth pass with the list as it stands.
			ii++;
			// Clearing the list stops a later pass from appending onto the items of an earlier
			// one.
			appItemList.clear();
			try {
				JSONArray array = rs.getJSONArray("data");

				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject beginObj = array.getJSONObject(j);
						String aid = beginObj.getString("aid");
						String title = beginObj.getString("title");
						String description = beginObj.getString("description");
						String litpic = beginObj.getString("litpic");
						String pubdate = beginObj.getString("pubdate");

						appItemList.add(new BannerData(aid, title, description,
								litpic, pubdate));
					} catch (Exception e1) {
					}
				}
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					return appItemList;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return appItemList;
	}

	/**
	 * 
	 * 数据返回解析
	 */
	public static Object[] getNewsRaidersData(JSONObject rs) {
		// Returns {nextpage, list}; getNewsRaidersSearchData hands over the same data in the
		// opposite order.
		List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
		boolean nextpage = false;
		boolean failed = true;
		int ii = 0;
		while (failed) {
			ii++;
			newsList.clear();
			try {
				// A missing "next" fails the whole pass before any item is read.
				nextpage = rs.getBoolean("next");
				JSONArray array = rs.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject beginObj = array.getJSONObject(j);
						String aid = beginObj.getString("aid");
						String title = beginObj.getString("title");
						// The constructor's third slot gets "shorttitle" and the fourth gets
						// "description".
						String description = beginObj.getString("shorttitle");
						String desc = beginObj.getString("description");
						String pubdate = beginObj.getString("pubdate");
						String litpic = beginObj.getString("litpic");
						String arcurl = beginObj.getString("arcurl");
						String writer = beginObj.getString("writer");
						newsList.add(new NewsRaiders(aid, title, description, desc,
								pubdate, litpic, arcurl, writer));
					} catch (Exception e1) {
					}
				}
				failed = false;
			} catch (Exception e) {

				if (ii > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return new Object[] { nextpage, newsList };
	}

	/**
	 * 资讯详情数据返回解析
	 */
	public static NewsDetailInfo getNewsRaidersDetail(JSONObject rs, boolean isload) {
		// Fields are set one at a time, so if a later get throws, the returned object keeps the
		// earlier ones; for example aid and title may be set while url is missing. After six
		// failing passes the object is returned as it stands.
		NewsDetailInfo newsDetailInfo = new NewsDetailInfo();
		boolean failed = true;
		int ii = 0;
		List<String> list = new ArrayList<String>();
		while (failed) {
			ii++;
			try {
				newsDetailInfo.setAid(rs.getString("aid"));
				newsDetailInfo.setTitle(rs.getString("title"));
				newsDetailInfo.setUrl(rs.getString("url"));
				newsDetailInfo.setPubdate(rs.getString("pubdate"));

				JSONArray array = rs.getJSONArray("bodyshipinarray");
				for (int j = 0; j < array.length(); j++) {
					try {
						if (array.get(j) != null) {
							// Each non-null entry of "bodyshipinarray" is stored through toString,
							// so numbers or nested objects become text.
							list.add((array.get(j)).toString());
						}
					} catch (Exception e) {
						e.toString();
					}
				}
				newsDetailInfo.setList(list);
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					return newsDetailInfo;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return newsDetailInfo;
	}

	/** 删除用户的礼包 */
	public static String cardDelete(String param[][]) {
		// The two cardDelete overloads work as a pair: this one builds the delete request URL and
		// the JSONObject one parses its reply.
		return getNewFullUrl("m=apizhushou&a=cardboxdele", param);
	}

	/** 解析删除用户礼包的结果 */
	public static boolean cardDelete(JSONObject rs) {

		boolean status = false;

		boolean failed = true;
		int ii = 0;
		while (failed) {
			try {
				// "result" must read as a boolean; otherwise the loop runs 12 passes and returns
				// false.
				status = rs.getBoolean("result");
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					break;
				}
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!礼包删除错误请看======>", e.toString());
			}
			ii++;
		}
		return status;
	}

	/** 获取我的礼包列表 */
	public static String getMyCard(String param[][]) {
		return getNewFullUrl("m=apizhushou&a=cardbox", param);
	}

	/**
	 * 新版本URL的基地址
	 */
	public static String getNewFullUrl(String operator, String[][] params) {
		// NEW_HEAD_URL is called as a method, while getFullUrl reads HEAD_URL as a field. The
		// operator is appended directly, so operator "m=apizhushou&a=cardbox" with {{"uid","5"}}
		// gives base + "m=apizhushou&a=cardbox&uid=5". With null params the result is just base
		// plus operator.
		String url = DataTypeMap.NetHeadURL.NEW_HEAD_URL() + operator;
		if (params != null) {
			for (String[] element : params) {
				url += "&" + element[0] + "=" + element[1];
			}
			return url;
		} else {
			return url;
		}
	}

	/**
	 * 页面导航
	 */
	public static String getFullUrl(String operator, String[][] params) {
		// Builds the URL the same way as getNewFullUrl, on the other base.
		String url = DataTypeMap.NetHeadURL.HEAD_URL + operator;
		if (params != null) {
			for (String[] element : params) {
				url += "&" + element[0] + "=" + element[1];
			}
			return url;
		} else {
			return url;
		}
	}

	/**
	 * Like getMyCardData, this loop always ends after one pass and returns whatever parsed.
	 */
	public static List<NewsRaiders> getTujianData(JSONObject rs) {

		List<NewsRaiders> tujianDataList = new ArrayList<NewsRaiders>();
		boolean failed = true;
		int ii = 0;
		while (failed) {
			tujianDataList.clear();
			try {
				JSONArray array = rs.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject beginObj = array.getJSONObject(j);
						String title = beginObj.getString("title");
						String shorttitle = beginObj.getString("shorttitle");
						String aid;
						// An empty aid becomes "0" and is kept as a string.
						if (beginObj.getString("aid") != null
								&& !beginObj.getString("aid").equals("")) {
							aid = beginObj.getString("aid");
						} else
							aid = "0";
						String description = beginObj.getString("description");
						String litpic = beginObj.getString("litpic");
						String pubdate = beginObj.getString("pubdate");
						// The arcurl value is discarded, but reading it still makes the field
						// required: an item without it throws and is dropped.
						beginObj.getString("arcurl");
						NewsRaiders tujian = new NewsRaiders();
						tujian.setAid(aid);
						tujian.setTitle(title);
						tujian.setShorttitle(shorttitle);
						tujian.setDesc(description);
						tujian.setLitpic(litpic);
						tujian.setPubdate(pubdate);
						tujianDataList.add(tujian);
					} catch (Exception e1) {
					}
				}
			} catch (Exception e) {
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("获取获取宠物大全数据错误请看======>", e.toString());
			}
			failed = false;
			ii++;
		}
		return tujianDataList;
	}

	public static Object[] getFamousData(JSONObject rs) {
		int sum = 0;
		List<NewsRaiders> tujianDataList = new ArrayList<NewsRaiders>();
		boolean failed = true;
		int ii = 0;
		while (failed) {
			tujianDataList.clear();
			try {
				// Returns {list, sum}, where sum is the server's "count" and not the list size; if
				// "count" is missing, the data array is never read, so the list is empty and sum
				// is 0.
				sum = rs.getInt("count");
				JSONArray array = rs.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject beginObj = array.getJSONObject(j);
						String title = beginObj.getString("title");
						String shorttitle = beginObj.getString("shorttitle");
						String aid;
						if (beginObj.getString("aid") != null
								&& !beginObj.getString("aid").equals("")) {
							aid = beginObj.getString("aid");
						} else
							aid = "0";
						String description = beginObj.getString("description");
						String litpic = beginObj.getString("litpic");
						String pubdate = beginObj.getString("pubdate");
						beginObj.getString("arcurl");
						NewsRaiders tujian = new NewsRaiders();
						tujian.setAid(aid);
						tujian.setTitle(title);
						tujian.setShorttitle(shorttitle);
						tujian.setDesc(description);
						tujian.setLitpic(litpic);
						tujian.setPubdate(pubdate);
						tujianDataList.add(tujian);
					} catch (Exception e1) {
					}
				}
			} catch (Exception e) {
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("获取获取宠物大全数据错误请看======>", e.toString());
			}
			failed = false;
			ii++;
		}
		return new Object[] { tujianDataList, sum };
	}

	/**
	 * 获取子专辑数据
	 */
	public static String getsubZhuanji(String[][] param) {
		// Uses the same raw key=value append as getAppdetail, on the list action.
		String url = "http://zhushouapi.portal.example/index.php?m=android&a=lists";
		for (String[] element : param) {
			url += "&" + element[0] + "=" + element[1];
		}
		return url;
	}

	public static String getSearchFullUrl(String operator, String[][] params) {
		// The operator is placed right after "?", so it must carry its own first key, for example
		// "m=android&a=search".
		String url = "http://zhushouapi.portal.example/index.php?" + operator;
		if (params != null) {
			for (String[] element : params) {
				url += "&" + element[0] + "=" + element[1];
			}
			return url;
		} else {
			return url;
		}
	}

	/**
	 * 解析该接口
	 */
	public static List<AppListItemData> getAppList(JSONObject rs, Context context) {

		List<AppListItemData> appItemList = new ArrayList<AppListItemData>();
		boolean failed = true;
		int ii = 0;
		while (failed) {
			ii++;
			appItemList.clear();
			try {
				JSONArray array = rs.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject beginObj = array.getJSONObject(j);
						int id = beginObj.getInt("id");
						String name = beginObj.getString("title");
						// shortName is always "", and the last constructor slot is always null.
						String shortName = "";
						String token = beginObj.getString("token");
						String imageUrl = beginObj.getString("icon");
						String version = beginObj.getString("versions");
						int classId = beginObj.getInt("classid");
						// channel is read only so that items without it are dropped.
						beginObj.getString("channel");
						String packageName = beginObj.getString("appkey");
						String typename = beginObj.getString("typename");
						String remark = beginObj.getString("remark");
						String zq = beginObj.getString("zq");
						int did = beginObj.getInt("did");
						// rank and versioncode arrive as strings: "" maps to 0, and anything else
						// is trimmed and parsed, so " 4 " gives 4 while "4.5" throws and drops the
						// item.
						int start = "".equals(beginObj.getString("rank")) ? 0
								: Integer.parseInt(beginObj.getString("rank").trim());
						int versionCode = "".equals(beginObj.getString("versioncode")) ? 0
								: Integer.parseInt(beginObj.getString("versioncode")
										.trim());
						float size = 0;
						// size has its own catch, so a bad size leaves 0 without dropping the
						// item, and "" also gives 0.
						try {
							size = "".equals(beginObj.getString("size")) ? 0
									: (float) beginObj.getDouble("size");
						} catch (Exception e) {
						}
						boolean zt = beginObj.getBoolean("zt");
						boolean ka = beginObj.getBoolean("ka");
						appItemList.add(new AppListItemData(id, name, shortName,
								imageUrl, version, size, start, classId, token,
								packageName, versionCode, zt, ka, typename, remark,
								did, zq, null));
					} catch (Exception e1) {
					}
				}
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					return appItemList;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return appItemList;
	}

	public static String getTopic(String[][] param) {
		String url = "http://bbs.portal.example/api/zhushouapi.php?action=list";
		for (String[] element : param) {
			url += "&" + element[0] + "=" + element[1];
		}
		return url;
	}

	/**
	 * 解析板块
	 */
	public static PlateData getPlateData(JSONObject rs) {
		// plateData stays null if any of the six string reads fails. Once it is built, a failing
		// parseInt leaves a partly filled object, and that is what comes back after six failing
		// passes.
		PlateData plateData = null;
		boolean failed = true;
		int ii = 0;
		while (failed) {
			ii++;
			try {
				String name = rs.getString("name");
				String threads = rs.getString("threads");
				String todayposts = rs.getString("todayposts");
				String favtimes = rs.getString("favtimes");
				String icon = rs.getString("icon");
				String isfavorite = rs.getString("isfavorite");
				plateData = new PlateData();
				plateData.setName(name);
				// The counts arrive as strings and are parsed to int, so "120" becomes 120;
				// isfavorite is handled the same way.
				plateData.setThreads(Integer.parseInt(threads));
				plateData.setTodayposts(Integer.parseInt(todayposts));
				plateData.setFavtimes(Integer.parseInt(favtimes));
				plateData.setIcon(icon);
				plateData.setIsfavorite(Integer.parseInt(isfavorite));
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					return plateData;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return plateData;
	}

	/**
	 * 解析是否关注板块
	 */
	public static Object[] getPlateIsAttention(JSONObject rs) {

		int status = 0;
		String msg = "";
		boolean failed = true;
		int ii = 0;
		while (failed) {
			ii++;
			try {
				// Returns {status, msg}; both fields are required, and if msg is missing, status
				// keeps its parsed value.
				status = rs.getInt("status");
				msg = rs.getString("msg");
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return new Object[] { status, msg };
	}

	public static String getPostsUrl(String[][] param) {
		// Uses the same raw append, on the forum post action.
		String url = "http://bbs.portal.example/api/zhushouapi.php?action=post";
		for (String[] element : param) {
			url += "&" + element[0] + "=" + element[1];
		}
		return url;
	}

	public static String getReplyUrl(String[][] param) {
		// Uses the same raw append, on the forum reply action.
		String url = "http://bbs.portal.example/api/zhushouapi.php?action=reply";
		for (String[] element : param) {
			url += "&" + element[0] + "=" + element[1];
		}
		return url;
	}

	public static Object[] getPosts(String response) {
		JSONObject json;
		int status = 0;
		String msg = "";
		boolean failed = true;
		int ii = 0;
		while (failed) {
			ii++;
			try {
				// Parses the raw response text here, so malformed JSON is caught like a missing
				// field and gives {0, ""} after six passes.
				json = new JSONObject(response);
				status = json.getInt("status");
				msg = json.getString("msg");
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return new Object[] { status, msg };
	}

	public static Object[] getReply(String response) {
		JSONObject json;
		int status = 0;
		String msg = "";
		boolean failed = true;
		int ii = 0;
		while (failed) {
			ii++;
			try {
				// Same handling as getPosts, applied to a reply response.
				json = new JSONObject(response);
				status = json.getInt("status");
				msg = json.getString("msg");
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return new Object[] { status, msg };
	}

	public static Object[] getDeleteReply(JSONObject rs) {
		int status = 0;
		String msg = "";
		boolean failed = true;
		int ii = 0;
		while (failed) {
			ii++;
			try {
				// Returns {status, msg} with the same six-pass limit as the other status parsers.
				status = rs.getInt("status");
				msg = rs.getString("msg");
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return new Object[] { status, msg };
	}

	/**
	 * 解析评论
	 */
	public static Object[] getBbsCommentList(JSONObject rs) {
		// Returns {nextpage, post, comments}; the post slot is null if "next" or any post field is
		// missing before the BbsData is built.
		boolean nextpage = false;
		List<Comment> commentList = new ArrayList<Comment>();
		BbsData bbsDetailData = null;

		boolean failed = true;
		int ii = 0;
		while (failed) {
			ii++;
			commentList.clear();
			try {
				nextpage = rs.getBoolean("next");
				JSONObject beginObj = rs.getJSONObject("post");

				String pid = beginObj.getString("pid");
				String tid = beginObj.getString("tid");
				String author = beginObj.getString("author");
				String authorid = beginObj.getString("authorid");
				String dateline = beginObj.getString("datelinename");
				String message = beginObj.getString("message");
				String authoricon = beginObj.getString("authoricon");

				bbsDetailData = new BbsData();
				// 属性依次为　pid(帖子id) tid(主题id) author(发帖人) authorid(发帖人id)
				// datelinename(发帖时间) message(帖子内容) authoricon(发帖人头像)
				bbsDetailData.setPid(Integer.parseInt(pid));
				// pid, tid and authorid must be numeric strings; a failure here leaves
				// bbsDetailData partly set and skips all the comments.
				bbsDetailData.setTid(Integer.parseInt(tid));
				bbsDetailData.setAuthor(author);
				bbsDetailData.setAuthorid(Integer.parseInt(authorid));
				bbsDetailData.setDateline(dateline);
				bbsDetailData.setMessage(message);
				bbsDetailData.setAuthoricon(authoricon);

				JSONArray array2 = rs.getJSONArray("data");
				for (int k = 0; k < array2.length(); k++) {
					try {
						JSONObject beginObj2 = array2.getJSONObject(k);
						String id = beginObj2.getString("id");
						String authors = beginObj2.getString("author");
						String datelines = beginObj2.getString("datelinename");
						String comment = beginObj2.getString("comment");
						// A comment whose id is not numeric is dropped on its own.
						commentList.add(new Comment(Integer.parseInt(id), authors,
								datelines, comment));
					} catch (Exception e) {
					}
				}
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return new Object[] { nextpage, bbsDetailData, commentList };
	}

	public static List<EmojiData> getEmojiData(JSONObject rs) {
		List<EmojiData> emojiList = new ArrayList<EmojiData>();
		boolean failed = true;
		int ii = 0;
		while (failed) {
			ii++;
			emojiList.clear();
			try {
				JSONArray array = rs.getJSONArray("data");
				for (int k = 0; k < array.length(); k++) {
					try {
						JSONObject beginObj3 = array.getJSONObject(k);
						// Both code and imgurl are required; an entry missing either is dropped.
						String code = beginObj3.getString("code");
						String imgurl = beginObj3.getString("imgurl");
						EmojiData emojiData = new EmojiData();
						try {
							emojiData.setCode(code);
							emojiData.setImgurl(imgurl);
							emojiList.add(emojiData);
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
				}
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					return emojiList;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return emojiList;
	}

	public static Object[] getTopicDetailData(JSONObject rs) {
		List<BbsData> bbsList = new ArrayList<BbsData>();
		boolean nextpage = false;
		boolean failed = true;
		int ii = 0;
		while (failed) {
			ii++;
			bbsList.clear();
			try {
				// Returns {nextpage, posts} with the same six-pass limit.
				nextpage = rs.getBoolean("next");
				JSONArray array = rs.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject beginObj = array.getJSONObject(j);

						// 属性依次为：pid(帖子id) tid(主题id) first(是否是该主题的首贴) subject(主题内容)
						// dateline(发帖时间) author(发帖人) authoricon (发帖人头像)
						// views(浏览数) replies(回复数) message(发帖内容)
						String pid = beginObj.getString("pid");
						String tid = beginObj.getString("tid");
						String first = beginObj.getString("first");
						String subject = beginObj.getString("subject");
						String dateline = beginObj.getString("dateline");
						String author = beginObj.getString("author");
						String authoricon = beginObj.getString("authoricon");
						String views = beginObj.getString("views");
						String replies = beginObj.getString("replies");
						String message = beginObj.getString("message");

						// floor is the 1-based position in this response's array, counted before
						// any item is dropped, so a failed entry leaves a gap: if entry 2 fails,
						// the floors run 1, 3.
						int floor = j + 1;
						List<BbsImageUrl> imageUrlList = new ArrayList<BbsImageUrl>();
						// imageids is optional. Each entry is cast to String, so a non-string
						// entry throws and drops the whole post, not just the image.
						if (beginObj.has("imageids")) {
							JSONArray array2 = beginObj.getJSONArray("imageids");
							for (int k = 0; k < array2.length(); k++) {
								String imageurl = (String) array2.get(k);
								imageUrlList.add(new BbsImageUrl(imageurl));
							}
						}

						// first must also be numeric, while views and replies stay strings.
						bbsList.add(new BbsData(Integer.parseInt(pid), Integer
								.parseInt(tid), Integer.parseInt(first), subject,
								dateline, author, authoricon, views, replies,
								message, floor, imageUrlList));
					} catch (Exception e1) {
					}
				}
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return new Object[] { nextpage, bbsList };
	}

	/**
	 * 返回的数据解析
	 */
	public static Object[] getTopicData(JSONObject rs) {
		List<BbsData> bbsList = new ArrayList<BbsData>();
		boolean nextpage = false;
		boolean failed = true;
		int ii = 0;
		while (failed) {
			ii++;
			bbsList.clear();
			try {
				// Returns {nextpage, topics}; only tid is parsed to int, so a non-numeric tid
				// drops that topic.
				nextpage = rs.getBoolean("next");
				JSONArray array = rs.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject beginObj = array.getJSONObject(j);

						// 属性依次为：tid(主题id) subject(主题内容) dateline(发帖时间) author(发帖人)
						// authoricon(发帖人头像) views(浏览数) replies(回复数)
						String tid = beginObj.getString("tid");
						String subject = beginObj.getString("subject");
						String dateline = beginObj.getString("dateline");
						String author = beginObj.getString("author");
						String authoricon = beginObj.getString("authoricon");
						String views = beginObj.getString("views");
						String replies = beginObj.getString("replies");

						bbsList.add(new BbsData(Integer.parseInt(tid), subject,
								dateline, author, authoricon, views, replies));
					} catch (Exception e1) {
					}
				}
				failed = false;
			} catch (Exception e) {
				if (ii > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + ii + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			ii++;
		}
		return new Object[] { nextpage, bbsList };
	}

	/**
	 * 网站评论
	 */
	public static String getComment(String[][] map) {
		// Each row contributes only its value param[1], used as aid, with page size 10 and page 1
		// fixed, so two rows repeat all three keys. For example {{"aid","88"}} appends
		// "m=apizhushou&a=lists&aid=88&pagesize=10&page=1" to NEW_COMMENT.
		String url = DataTypeMap.NetHeadURL.NEW_COMMENT;
		url += "m=apizhushou&a=lists";
		for (String[] param : map) {
			url += "&aid=" + param[1] + "&pagesize=10&page=1";
		}
		return url;
	}

	/**
	 * Parses the same fields as getNewsRaidersData, but the callback gets {list, nextpage} with
	 * the list first; the counter j drives the same six-pass limit.
	 */
	public static void getNewsRaidersSearchData(GetDataBackcall getDataBackcall,
			JSONObject rs) {
		List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
		boolean nextpage = false;
		boolean failed = true;
		int j = 0;
		while (failed) {
			j++;
			newsList.clear();
			try {
				nextpage = rs.getBoolean("next");
				JSONArray array = rs.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject beginObj = array.getJSONObject(i);
						String aid = beginObj.getString("aid");
						String title = beginObj.getString("title");
						String description = beginObj.getString("shorttitle");
						String desc = beginObj.getString("description");
						String pubdate = beginObj.getString("pubdate");
						String litpic = beginObj.getString("litpic");
						String arcurl = beginObj.getString("arcurl");
						String writer = beginObj.getString("writer");
						newsList.add(new NewsRaiders(aid, title, description, desc,
								pubdate, litpic, arcurl, writer));
					} catch (Exception e1) {
					}
				}
				failed = false;
			} catch (Exception e) {
				if (j > 10) {
					break;
				}
				LogUtil.error(e);
				LogUtil.error("连接失败 进行第" + j + "次重连连接");
				Log.i("出错啦!错误请看--->", e.toString());
			}
			j++;
		}
		// The callback is called once after the loop, whether parsing succeeded or not.
		getDataBackcall.backcall(new Object[] { newsList, nextpage });
	}

	/** 解析APP资讯数据 */
	public static void getNewsList(GetDataBackcall getDataBackcall, JSONObject rs) {
		List<NewsRaiders> appNewsList = new ArrayList<NewsRaiders>();
		boolean next = false;
		try {
			// Only JSONException is caught: a missing "next" or "data" gives an empty list with
			// next false, while a Gson mapping error propagates and the callback is never called.
			next = rs.getBoolean("next");
			JSONArray array = rs.getJSONArray("data");
			// Gson maps each array element onto NewsRaiders by field name instead of reading keys
			// by hand, so unknown keys are ignored and missing ones stay at their defaults.
			Gson gson = new Gson();
			appNewsList = gson.fromJson(array.toString(),
					new TypeToken<List<NewsRaiders>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getDataBackcall.backcall(new Object[] { appNewsList, next });
	}
}
