/*
 * Holds one forum board's name, thread count, today's post count, favourite count, icon and
 * favourite flag. The fields are filled only through setters, and nothing in this class reads them
 * back.
 */
package cn.lorvaria.minecraftpevideo.data;

/**
 * 论坛板块
 */
public class PlateData {
	private String name;
	private int threads;
	private int todayposts;
	private int favtimes;
	private String icon;
	private int isfavorite;

	public void setName(String name) {
		this.name = name;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public void setTodayposts(int todayposts) {
		this.todayposts = todayposts;
	}

	public void setFavtimes(int favtimes) {
		this.favtimes = favtimes;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIsfavorite(int isfavorite) {
		this.isfavorite = isfavorite;
	}
}
