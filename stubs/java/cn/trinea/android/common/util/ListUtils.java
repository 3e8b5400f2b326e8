/* Stand-in for Trinea android-common's ListUtils: only getSize. */
package cn.trinea.android.common.util;

import java.util.List;

public class ListUtils {
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
