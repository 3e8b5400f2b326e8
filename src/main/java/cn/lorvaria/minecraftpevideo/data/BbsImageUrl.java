/*
 * Wraps a single image address from a post, set once at construction.
 */
package cn.lorvaria.minecraftpevideo.data;

/**
 * 帖子中的图片地址
 */
public class BbsImageUrl {
	private String url;

	public BbsImageUrl(String url) {
		this.url = url;
	}
}
