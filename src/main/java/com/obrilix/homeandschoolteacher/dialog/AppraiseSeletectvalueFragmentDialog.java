/*
 * Shows an evaluation's reference point values as a tappable list, each multiplied by showType. A
 * tap stores the chosen raw value as honour points and hands the evaluation to the selection
 * callback. The setters must run before the view is created, because onCreateView reads title and
 * getData reads evaluation and showType.
 */
package com.obrilix.homeandschoolteacher.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.Evaluation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppraiseSeletectvalueFragmentDialog extends DialogFragment implements View.OnClickListener{
	private ImageButton sa_ib_close;
	private ListView listView;
	private TextView sa_tv_has_choose;
	private String title;
	/**
	 * Scales only the displayed values. The stored honour points are the unscaled list entry; for
	 * example, with entry 5 and showType 2 the row shows "10", but 5 is stored.
	 */
	private int showType;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}
	public void setEvaluation(Evaluation evaluation) {
		this.evaluation = evaluation;
	}
	
	public void setSelectLis(ICallBack<Evaluation> evaluationSelectLis) {
		this.evaluationSelectLis = evaluationSelectLis;
	}

	private Evaluation evaluation;
	private ICallBack<Evaluation> evaluationSelectLis;
	   
	   /**
	    * Builds one SimpleAdapter row per reference point under the key "title". A null evaluation
	    * gives an empty list.
	    */
	   private List<Map<String, Object>> getData(){      
	       List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();  
	       if(evaluation!=null){
	    	   List<Integer> e = evaluation.getRefPointList();
		       for(int i=0; i<e.size(); i++){ 
		       Log.e("eval",""+e.get(i));
		           Map<String, Object> map = new HashMap<String, Object>();    
		           // For example, entries [1, 2, 3] with showType 3 display as "3", "6", "9".
		           map.put("title",""+e.get(i)*showType);   
		           list.add(map);    
		       }    
	       }
	       return list;    
	   }    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(
				android.view.Window.FEATURE_NO_TITLE); // 去除默认的标题
		View view = inflater.inflate(R.layout.appraise_select_values, null);
		sa_tv_has_choose = (TextView)view.findViewById(R.id.sa_tv_has_choose);
		sa_tv_has_choose.setText(title);
		sa_ib_close = (ImageButton)view.findViewById(R.id.sa_ib_close);
		sa_ib_close.setOnClickListener(this);
		listView = (ListView)view.findViewById(R.id.list_select_values);
		SimpleAdapter adapter=new SimpleAdapter(getActivity(), getData(), R.layout.appraise_item_values, new String[]{"title"}, new int[]{R.id.item_value});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same reference point list that getData used, so the
				// tapped row matches its entry.
				List<Integer> e = evaluation.getRefPointList();
				Log.e("value",""+e.get(position)*showType);
				// Without a listener, a tap only logs: no value is stored and the dialog stays
				// open.
				if(evaluationSelectLis!=null){
					evaluation.setHonourPoints(e.get(position));
					evaluationSelectLis.callBack(evaluation);
					AppraiseSeletectvalueFragmentDialog.this.dismiss();
				}
			}
		});
		return view;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sa_ib_close:
			this.dismiss();
			break;

		default:
			break;
		}
	}
	
}
