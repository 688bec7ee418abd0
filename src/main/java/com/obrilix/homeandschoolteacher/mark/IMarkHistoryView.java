/*
 * Display callbacks for a view that shows ResultCut lists and StudentPoint answers.
 */
package com.obrilix.homeandschoolteacher.mark;

import java.util.List;

public interface IMarkHistoryView {
	void showResultCuts(List<ResultCut> resultCuts);

	void showAnswer(List<StudentPoint> studentPoints);
}
