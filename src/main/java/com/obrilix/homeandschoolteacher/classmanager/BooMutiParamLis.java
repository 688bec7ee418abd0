/*
 * Names MutiParamLis fixed to Boolean, so callers need not repeat the type argument.
 */
package com.obrilix.homeandschoolteacher.classmanager;

import com.obrilix.homeandschoolteacher.MutiParamLis;

public interface BooMutiParamLis extends MutiParamLis<Boolean> {

}
