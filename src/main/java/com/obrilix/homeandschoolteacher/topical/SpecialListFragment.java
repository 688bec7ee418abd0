/*
 * Shows a paged list of special titles, each with a leading icon. Tapping one returns that
 * special's id and title to the caller as the activity result and closes the host activity.
 */
package com.obrilix.homeandschoolteacher.topical;

import android.content.Intent;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

public class SpecialListFragment extends PageLoadingFragment<MobileStudentRecord> {

    @Override
    public CommonAdapter getCommonAdapter(List dataContainer) {
        // The rows use the common_tv layout and bind android.R.id.text1, so each row is a single
        // text view.
        return new CommonAdapter<MobileStudentRecord>(getActivity(), dataContainer, R.layout.common_tv) {
            @Override
            public void convert(ViewHolder cvh, MobileStudentRecord o) {
                super.convert(cvh, o);
                TextView text1 = (TextView) cvh.getView(android.R.id.text1);
                text1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.special_selected, 0, 0, 0);
                text1.setGravity(Gravity.CENTER_VERTICAL);
                text1.setText(o.getRecordTitle());
                text1.setTextColor(getResources().getColor(R.color.special_text_color));
            }
        };
    }

    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig rc = new RequestConfig<>();
        LogUtils.i("currentPage/searchKey" + currentPage + "  " );
        int useType = 0;
        // useType is sent as 0 unless the arguments hold it explicitly. The page number is sent as
        // currentPage + 1, so page 0 is requested as "1".
        if (getArguments() != null && getArguments().containsKey("useType")) {
            useType = getArguments().getInt("useType");
        }
        rc.setRequestParem(NetDataParam.specialList(String.valueOf(currentPage+1), useType));
        rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>() {});
        return rc;
    }

    @Override
    public boolean usePageVo() {
        return true;
    }

    @Override
    protected void onItemClickCallBack(MobileStudentRecord o) {
        // The cast requires this fragment to be hosted by SpecialListActivity; any other host
        // throws ClassCastException.
        SpecialListActivity listActivity = (SpecialListActivity) getActivity();
        Intent intent = new Intent();
        intent.putExtra("R_ID", o.getSysId());
        intent.putExtra("R_TITLE", o.getRecordTitle());
        // -1 is the value of Activity.RESULT_OK. The caller reads the choice back from the R_ID
        // and R_TITLE extras.
        listActivity.setResult(-1, intent);
        listActivity.finish();
    }

    @Override
    protected void decorateListView(ListView list_view) {
        // The divider is set to one pixel here, without calling the superclass method.
        list_view.setDividerHeight(1);
    }
}
