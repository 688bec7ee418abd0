package com.obrilix.homeandschoolteacher.classmanager;

import com.obrilix.teapar.talk.MutiParamLis;

/**
 * Fixes the callback value type of MutiParamLis to Boolean.
 */
public interface BooMutiParamLis extends MutiParamLis<Boolean> {

}
