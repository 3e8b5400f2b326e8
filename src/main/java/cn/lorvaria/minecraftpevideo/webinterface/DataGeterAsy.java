/*
 * Fetch methods return nothing, so results must come back through the GetDataBackcall that each
 * one receives with its request info.
 */
package cn.lorvaria.minecraftpevideo.webinterface;

import android.content.Context;

public interface DataGeterAsy {
	public void getData(String[][] info,GetDataBackcall backcall,Context context);
	public void getListData(String[][] info,GetDataBackcall backcall,Context context);
	public void getCommentData(String[][] info,GetDataBackcall backcall,Context context);
}
