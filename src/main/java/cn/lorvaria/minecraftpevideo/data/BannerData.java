/*
 * Holds one carousel banner. The aid, title and picture URL are readable and travel as extras to
 * the article page.
 */
package cn.lorvaria.minecraftpevideo.data;

/**
 * 轮播图
 */
public class BannerData {
	private String aid;
	private String title;
	private String description;
	private String litpic;
	private String pubdate;

	public BannerData(String aid, String title, String description, String litpic, String pubdate) {
		this.aid = aid;
		this.title = title;
		this.description = description;
		this.litpic = litpic;
		this.pubdate = pubdate;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}
}
