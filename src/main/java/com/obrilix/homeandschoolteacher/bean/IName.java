package com.obrilix.homeandschoolteacher.bean;

/**
 * Anything shown by name in a name list.
 */
public interface IName {
    String getName();
}
