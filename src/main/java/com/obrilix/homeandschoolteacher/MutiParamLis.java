/*
 * Callback taking one typed result plus any number of extra arguments.
 */
package com.obrilix.homeandschoolteacher;

public interface MutiParamLis<T> {
	public void callBack(T data, Object ...param );
}
