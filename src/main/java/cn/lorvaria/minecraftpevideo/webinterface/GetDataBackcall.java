/*
 * Callback with two paths: success gets an object whose type depends on the fetch call, and errors
 * get an untyped object.
 */
package cn.lorvaria.minecraftpevideo.webinterface;

public interface GetDataBackcall {
	/**获取数据回调
	 * @param jsondata 类型是object类型的，这里代表getData方法中返回的是一个什么样的对象，那么此方法中就用什么样的类型
	 */
    public void backcall(Object jsondata);
    public void errorBackcall(Object errorinfo);
}
