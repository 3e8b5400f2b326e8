/*
 * Comment record with id, author, timestamp text and body, all set once by the constructor.
 */
package cn.lorvaria.minecraftpevideo.data;

/**
 * 评论
 */
public class Comment {
	private int id;
	private String author;
	private String dateline;
	private String comment;

	public Comment(int id, String author, String dateline, String comment) {
		this.id = id;
		this.author = author;
		this.dateline = dateline;
		this.comment = comment;
	}
}
