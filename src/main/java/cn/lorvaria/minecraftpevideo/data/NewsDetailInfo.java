/*
 * Detail result assembled by setters. NewsDetailActivity reads the date, page URL and video list
 * from it.
 */
package cn.lorvaria.minecraftpevideo.data;

import java.util.List;

/**
 * 文章详情：页面地址和文中视频
 */
public class NewsDetailInfo {
	private String aid;
	private String title;
	private String url;
	private String pubdate;
	private List<String> list;

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	/** 文中视频地址 */
	public List<String> getList() {
		// Returns null when no list was set, so callers must check before iterating.
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
