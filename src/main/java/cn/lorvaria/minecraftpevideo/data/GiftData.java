/*
 * Gift card record built with all thirteen values at once. Only the card number and id can change
 * later, through setters. Title, icon and card number are what the gift rows show.
 */
package cn.lorvaria.minecraftpevideo.data;

/**
 * 礼包(卡号)
 */
public class GiftData {
	private int aid;
	private String title;
	private String dateline;
	private String endline;
	private String content;
	private String method;
	private String url;
	private int remain;
	private int status;
	private int proportion;
	private String icon;
	private String cardNo;
	private int id;

	/**
	 * Arguments are positional and end with icon, card number and id, so keep them in field order.
	 */
	public GiftData(int aid, String title, String dateline, String endline, String content, String method,
			String url, int remain, int status, int proportion, String icon, String cardNo, int id) {
		this.aid = aid;
		this.title = title;
		this.dateline = dateline;
		this.endline = endline;
		this.content = content;
		this.method = method;
		this.url = url;
		this.remain = remain;
		this.status = status;
		this.proportion = proportion;
		this.icon = icon;
		this.cardNo = cardNo;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
