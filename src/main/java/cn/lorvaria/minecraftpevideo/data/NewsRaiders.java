/*
 * Article list item, built by the eight-argument constructor or left empty and filled by setters
 * or by field-name mapping.
 */
package cn.lorvaria.minecraftpevideo.data;

/**
 * 文章(视频、资讯)列表项，字段名与接口的JSON键相同，供Gson直接填充
 */
public class NewsRaiders {
	private String aid;
	private String title;
	private String shorttitle;
	private String description;
	private String pubdate;
	private String litpic;
	/**
	 * The arcurl and writer fields have no accessors; only the constructor or field-name filling
	 * sets them.
	 */
	private String arcurl;
	private String writer;

	/**
	 * Leaves every field null until setters or reflective filling assign them.
	 */
	public NewsRaiders() {
	}

	public NewsRaiders(String aid, String title, String shorttitle, String description, String pubdate,
			String litpic, String arcurl, String writer) {
		this.aid = aid;
		this.title = title;
		this.shorttitle = shorttitle;
		this.description = description;
		this.pubdate = pubdate;
		this.litpic = litpic;
		this.arcurl = arcurl;
		this.writer = writer;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	/**
	 * The description field is exposed as getDesc and setDesc, but field-name filling still uses
	 * the key description.
	 */
	public String getDesc() {
		return description;
	}

	public void setDesc(String description) {
		this.description = description;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}
}
