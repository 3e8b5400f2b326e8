/*
 * Holds the base URLs of the server endpoints. Each ends in "?", so callers append query
 * parameters directly; NEW_HEAD_URL is a method that returns a fixed string.
 */
package cn.lorvaria.minecraftpevideo.util;

/**
 * 接口基地址
 */
public class DataTypeMap {

	public static class NetHeadURL {
		/** 页面导航 */
		public static final String HEAD_URL = "http://appapi.example/index.php?";
		/** 论坛 */
		public static final String NEW_BBS = "http://bbs.portal.example/member.php?";
		/** 网站评论 */
		public static final String NEW_COMMENT = "http://comment.portal.example/index.php?";

		/** 新版本接口 */
		public static String NEW_HEAD_URL() {
			return "http://api.example/index.php?";
		}
	}
}
