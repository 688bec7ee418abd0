/*
 * Holds a shared color constant: a hex RGB string for report titles.
 */
package com.ixlalin.batter.base;

public class CloudConstant {

	public static final String color_report_title = "#0c2591";

}
