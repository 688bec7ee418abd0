/*
 * Callback taking a success flag, a typed result and extra values.
 */
package com.obrilix.homeandschoolteacher.classmanager;

public interface GenericLis<T>
{
    void callBack(Boolean ok, T result, Object... params);
}
