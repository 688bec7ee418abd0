/*
 * Callback for refresh events that receives a state code; the normal state is 0.
 */
package com.obrilix.homeandschoolteacher;

public interface OnAddRefresh {

	int state_normal = Constant.INIT_STATE;
	
	public void onRefresh(int state );

}
