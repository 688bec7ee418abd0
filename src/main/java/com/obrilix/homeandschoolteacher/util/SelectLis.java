package com.obrilix.homeandschoolteacher.util;

/**
 * Hands back one chosen or entered value (CustomInputDialog's text).
 */
public interface SelectLis<T> {
    void callBack(T t);
}
