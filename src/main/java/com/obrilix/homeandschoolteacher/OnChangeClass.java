/*
 * Generic callback that receives one result object of type T.
 */
package com.obrilix.homeandschoolteacher;

public interface OnChangeClass<T> {
	
	public void onChangeClass(T resultInfo);

}
