/*
 * Lists the standard answers of subjective questions from the local database rather than from a
 * request. getCommonAdapter reads the uid from the fragment arguments, loads the matching
 * SubjectiveQuest rows through MarkDBManager, and shows each row's title and answer text.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.os.Bundle;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.fragment.RefreshLoadTemplateFragment;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.toolbox.RequestParam;

import java.util.ArrayList;
import java.util.List;

/***
 *  Standard Answer
 * 
 *
 */
public class StandardAnswerFragment extends RefreshLoadTemplateFragment {



	@Override
	protected boolean useCommonListView() {
		return true;
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public CommonAdapter getCommonAdapter() {
		RuntimeData.getInstance().getDbUtils();
		
		Bundle bundle = getArguments();
		// Needs arguments holding MC.SAA_PS_UID, as StandardAnswerActivity sets them; with no
		// arguments at all this line throws.
		String uid = bundle.getString(MC.SAA_PS_UID);
		LogUtils.i("query uid:"+uid);
		List<SubjectiveQuest> answer = new MarkDBManager(RuntimeData.getInstance().getDbUtils()).findStandardAnswerByGroupId(uid);
		LogUtils.i("answer size:"+(answer==null?0:answer.size()));
		// A null query result becomes an empty list, so the adapter always has a list to show.
		return new CommonAdapter<SubjectiveQuest>(getActivity(), answer==null?new ArrayList<SubjectiveQuest>():answer, R.layout.mark_standardanswer_listview_item) {
			@Override
			public void convert(ViewHolder cvh,
					SubjectiveQuest child) {
				TextView msli_tv_title = cvh.getView(R.id.msli_tv_title);
				TextView msli_tv_content = cvh.getView(R.id.msli_tv_content);
				msli_tv_title.setText(child.getTitle());
				msli_tv_content.setText(child.getSubjectiveAnswer());
			
			}
		};


	}

	@Override
	public RequestParam getRequestParem() {
		
		// No request parameters: the data comes only from the database query above.
		return null;
		
	}

	@Override
	protected TypeToken getTypeToken() {
			return new TypeToken<JsonVo>() {
		};
	}

}
