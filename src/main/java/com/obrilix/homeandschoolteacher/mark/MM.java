/*
 * Exposes a marking item's show status, exam and paper names, and end time.
 */
package com.obrilix.homeandschoolteacher.mark;

public interface MM {

	int getShowStatus();

	String getExamName();

	String getPaperName();

	String getEndTime();

}
