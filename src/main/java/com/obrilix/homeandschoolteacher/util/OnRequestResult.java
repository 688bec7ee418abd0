/*
 * Callback contract that reports either a response string or an error message.
 */
package com.obrilix.homeandschoolteacher.util;

public interface OnRequestResult {

    public void onSuccess(String result);
    public void onError(String errorMsg);

}
