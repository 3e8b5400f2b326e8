/*
 * Forum post value, filled either by setters after the no-argument constructor or by one of two
 * constructors. The full constructor first runs the list-item one for the shared fields, then adds
 * post id, first flag, message, floor and images. The authorid field is set only through its
 * setter.
 */
package cn.lorvaria.minecraftpevideo.data;

import java.util.List;

/**
 * 论坛帖子
 */
public class BbsData {
	private int pid;
	private int tid;
	private int first;
	private String subject;
	private String dateline;
	private String author;
	private int authorid;
	private String authoricon;
	private String views;
	private String replies;
	private String message;
	private int floor;
	private List<BbsImageUrl> imageUrlList;

	/**
	 * Leaves numbers at 0 and references null until the setters run.
	 */
	public BbsData() {
	}

	/** 帖子详情中的一楼 */
	public BbsData(int pid, int tid, int first, String subject, String dateline, String author, String authoricon,
			String views, String replies, String message, int floor, List<BbsImageUrl> imageUrlList) {
		// Java requires the this(...) call to come first, so the extra fields are assigned after
		// it. The tid is forwarded, but the pid is not.
		this(tid, subject, dateline, author, authoricon, views, replies);
		this.pid = pid;
		this.first = first;
		this.message = message;
		this.floor = floor;
		this.imageUrlList = imageUrlList;
	}

	/** 主题列表项 */
	public BbsData(int tid, String subject, String dateline, String author, String authoricon, String views,
			String replies) {
		this.tid = tid;
		this.subject = subject;
		this.dateline = dateline;
		this.author = author;
		this.authoricon = authoricon;
		this.views = views;
		this.replies = replies;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAuthoricon(String authoricon) {
		this.authoricon = authoricon;
	}
}
