/*
 * Callbacks a view implements to show ResultCuts and subjective questions and to enable or disable
 * the next and last buttons.
 */
package com.obrilix.homeandschoolteacher.mark;

import java.util.List;

public interface IMarkView {
	void showResultCuts(List<ResultCut> resultCuts, boolean isMultiPaper);

	void showSubjective(List<SubjectiveQuest> subjectiveQuests, boolean showSubjectTitle);

	void enableNextBtn(boolean enable);

	void enableLastBtn(boolean enable);

}
