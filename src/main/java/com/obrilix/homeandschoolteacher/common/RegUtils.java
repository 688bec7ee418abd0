/*
 * Regex patterns that check a whole brace-wrapped string, and "x@y/..." strings with a
 * brace-wrapped or brace-free tail.
 */
package com.obrilix.homeandschoolteacher.common;

public class RegUtils {

	public static String jsonFormat = "^\\{.+\\}$";
	public static final String fromJson = ".+@.+/\\{.+\\}";
	public static final String fromNoJson = ".+@.+/[^\\{\\}]+";
	
	
}
