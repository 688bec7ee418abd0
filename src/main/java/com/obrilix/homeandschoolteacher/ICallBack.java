package com.obrilix.homeandschoolteacher;

/**
 * 自定义返回接口
 * @param :data 要返回的数据
 */
public interface ICallBack<T> {

	/**
	 * Called once the result is ready; the implementer chooses the type of data.
	 */
	public void callBack( T data );
    	
}
