/*
 * Holds two integer error codes, 1 and 1000, as constants.
 */
package com.obrilix.homeandschoolteacher.talk;

public class ErrorCondition {
 /** 默认未知错误 */
 public static final int UNKOWN_ERROR = 1;
 public static final int USER_ALREADY_EXIT = 1000;
}
