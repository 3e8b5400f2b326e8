/*
 * Emoji entry filled through setters, pairing a code with its image URL.
 */
package cn.lorvaria.minecraftpevideo.data;

/**
 * 表情
 */
public class EmojiData {
	private String code;
	private String imgurl;

	public void setCode(String code) {
		this.code = code;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
