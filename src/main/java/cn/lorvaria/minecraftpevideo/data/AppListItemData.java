/*
 * Record of one app entry; the constructor stores all eighteen values as given. Only name, icon
 * URL, size and type name are readable, which is what the recommended-app rows display.
 */
package cn.lorvaria.minecraftpevideo.data;

/**
 * 应用列表项
 */
public class AppListItemData {
	private int id;
	private String name;
	private String shortName;
	private String imageUrl;
	private String version;
	private float size;
	private int start;
	private int classId;
	private String token;
	private String packageName;
	private int versionCode;
	private boolean zt;
	private boolean ka;
	private String typename;
	private String remark;
	private int did;
	private String zq;
	private String downloadUrl;

	/**
	 * Arguments are positional and include several adjacent ints and strings, so a swapped pair
	 * still compiles. Keep the order of the fields above.
	 */
	public AppListItemData(int id, String name, String shortName, String imageUrl, String version, float size,
			int start, int classId, String token, String packageName, int versionCode, boolean zt, boolean ka,
			String typename, String remark, int did, String zq, String downloadUrl) {
		this.id = id;
		this.name = name;
		this.shortName = shortName;
		this.imageUrl = imageUrl;
		this.version = version;
		this.size = size;
		this.start = start;
		this.classId = classId;
		this.token = token;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.zt = zt;
		this.ka = ka;
		this.typename = typename;
		this.remark = remark;
		this.did = did;
		this.zq = zq;
		this.downloadUrl = downloadUrl;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/** 大小，单位MB */
	public float getSize() {
		return size;
	}

	public String getTypename() {
		return typename;
	}
}
