/*
 * Shows a paged list of MobileStudentRecord entries on top of PageLoadingFragment.
 * getRequestConfig builds each page request, usePageVo marks the reply as a PageVo page, and
 * getCommonAdapter binds each record into a topical_feature_lvitem row. Tapping a row hands the
 * record to SpecialDetailActivity through RuntimeData rather than through the Intent.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.bean.Repairandfiles;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

public class SpecialManagerFra extends PageLoadingFragment<MobileStudentRecord> {
    @Override
    public CommonAdapter getCommonAdapter(List<MobileStudentRecord> dataContainer) {
        return new CommonAdapter<MobileStudentRecord>(getActivity(), dataContainer, R.layout.topical_feature_lvitem) {
            @Override
            public void convert(ViewHolder cvh, MobileStudentRecord o) {
                TextView tv_dislike = (TextView) cvh.getView(R.id.tv_dislike);
                TextView tv_like = (TextView) cvh.getView(R.id.tv_like);
                TextView tv_content = (TextView) cvh.getView(R.id.tv_content);
                TextView tv_title = (TextView) cvh.getView(R.id.tv_title);
                ImageView iru_headiv = (ImageView) cvh.getView(R.id.iru_headiv);
                tv_title.setText(o.getRecordTitle());
                tv_content.setText(o.getRecordContent());
                // getSpecailLikeCount(false) fills the dislike counter and
                // getSpecailLikeCount(true) fills the like counter; String.valueOf turns each
                // count into text before it reaches setText.
                tv_dislike.setText(String.valueOf(o.getSpecailLikeCount(false)));
                tv_like.setText(String.valueOf(o.getSpecailLikeCount(true)));
				// Rows are recycled, so both branches set the image. With attached files, the
				// first file's thumbnail is loaded after NetUtil.addPhotoPrefix; with a null or
				// empty list, special_bg replaces whatever the reused row showed before.
				if (null != o.getRepairandfilesList()
						&& o.getRepairandfilesList().size() > 0) {
					ILoader.displayS(iru_headiv,
							NetUtil.addPhotoPrefix(((Repairandfiles) o.getRepairandfilesList().get(0))
									.getThumbnail()));
				} else {
					iru_headiv.setImageResource(R.mipmap.special_bg);
				}


            }
        };
    }

    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig rc = new RequestConfig<JsonVo<PageVo<MobileStudentRecord>>>();
        LogUtils.i("currentPage/searchKey" + currentPage + "  ");
        // The server page number is currentPage + 1, so when currentPage is 0 the request asks for
        // page "1".
        rc.setRequestParem(NetDataParam.specialList(String.valueOf(currentPage + 1)));
        // The token must stay JsonVo<PageVo<MobileStudentRecord>> to match usePageVo returning
        // true; the anonymous subclass keeps the generic arguments at runtime.
        rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>() {
		});
        return rc;
    }


    @Override
    public boolean usePageVo() {
        return true;
    }

    @Override
    protected void onItemClickCallBack(MobileStudentRecord mobilemobileStudentsRecord) {
        super.onItemClickCallBack(mobilemobileStudentsRecord);
        Intent intent = new Intent(getActivity(), SpecialDetailActivity.class);
        // The record is cached under the key "MobileStudentRecord", its simple class name, before
        // startActivity, so it is already stored when the detail activity starts.
        RuntimeData.getInstance().cachObj(MobileStudentRecord.class.getSimpleName(), mobilemobileStudentsRecord);
        startActivity(intent);
    }

    @Override
    protected void decorateListView(ListView list_view) {
        list_view.setDividerHeight(1);
    }
}
