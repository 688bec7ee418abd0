package com.cloud.common.interp;

/**
 * Supplies the value for a position.
 */
public interface IGet<T> {

    T callBack(int pos);
}
