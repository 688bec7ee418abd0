/*
 * Shows a paged feed of student records for every class in the logged-in user's course history.
 * Each page request sends the next page number and a JSON array of those class ids, and expects a
 * JsonVo wrapping a PageVo. Rows are drawn by a TAdapterHelper, which fills the item fields and
 * the image grid. Tapping a row stores the record in RuntimeData and opens the contribution detail
 * screen. The list reloads on resume when a one-shot deletion flag is present, and whenever
 * onRefresh is called.
 */
package com.obrilix.homeandschoolteacher.fragment.chat;

import android.content.Intent;

import com.obrilix.homeandschoolteacher.OnAddRefresh;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.homeandschoolteacher.topical.TSicalContributionDetailActivity;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.topical.TAdapterHelper;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment3 extends PageLoadingFragment<MobileStudentRecord> implements
    OnAddRefresh {

  @Override
  public CommonAdapter getCommonAdapter(final List dataContainer) {
    // A new adapter is built on each call, and each one owns its own TAdapterHelper, created here
    // with the extra true flag.
    return new CommonAdapter<MobileStudentRecord>(getContext(), dataContainer,
        R.layout.topical_lvitem, true) {
      TAdapterHelper helper = new TAdapterHelper(getActivity(), this, true);

      @Override
      public void convert(ViewHolder cvh, final MobileStudentRecord o, int position) {
        // The text and item fields are bound first; the record's attached files then fill the
        // FlowLayout grid in the same row.
        helper.bindI2View(cvh, o, position, inflater);
        helper.handleNineGridViewR(o.getRepairandfilesList(), (FlowLayout) cvh.getView(R.id.hmcl_flowlayout));
      }
    };
  }

  @Override
  public boolean usePageVo() {
    return true;
  }

  @Override
  public RequestConfig getRequestConfig() {
    RequestConfig rc = new RequestConfig();
    // Class ids come from the account's course history, not from the list's own data.
    List<HistoryCoursesShow> historyCoursesShowlist = AccountPresenter.getInstance()
        .getMobileUser().getHistoryCoursesShowList();
    List<String> classIdlist = new ArrayList<String>();
    // A null or empty history leaves classIdlist empty, so an empty JSON array is sent; null
    // entries are skipped, so three entries with one null give two ids.
    if (historyCoursesShowlist != null && historyCoursesShowlist.size() > 0) {
      for (int i = 0; i < historyCoursesShowlist.size(); i++) {
        HistoryCoursesShow historyCoursesShow = historyCoursesShowlist.get(i);
        if (historyCoursesShow != null) {
          classIdlist.add(historyCoursesShow.getClassId());
        }
      }
    }
    // The page number is sent one above currentPage, so a currentPage of 0 requests page "1".
    rc.setRequestParem(NetDataParam.classReport(String.valueOf(currentPage + 1),
        CloudConst.toJson(classIdlist)));
    // The response is parsed as a paged wrapper, which matches usePageVo returning true.
    rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>() {
      });
    return rc;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every visible row is redrawn from the current data before the refresh check.
    commonAdapter.notifyDataSetChanged();
    // The flag is removed as it is read, so one setting causes at most one refresh.
    if (RuntimeData.getInstance().containsCacheObjAndRemove(
        "topical_del_suc_need_refresh")) {
      if (frc_refresh != null) {
        frc_refresh.refrush();
      }
    }
  }

  @Override
  protected void onItemClickCallBack(MobileStudentRecord mobileStudentRecord) {
    Intent intent = new Intent(getActivity(), TSicalContributionDetailActivity.class);
    // The record is cached under the two simple class names joined together, "MobileStudentRecord"
    // followed by "TSicalContributionDetailActivity".
    RuntimeData.getInstance().cachObj(
        MobileStudentRecord.class.getSimpleName()
            + TSicalContributionDetailActivity.class.getSimpleName(), mobileStudentRecord);
    // User type 1 and user type 2 each pick a title; any other type starts the activity with no
    // TITLE extra.
    if (mobileStudentRecord.getUserType() == 1 ) {
      intent.putExtra("TITLE", getString(R.string.practise_activity));
    } else if (mobileStudentRecord.getUserType() == 2 ) {
      intent.putExtra("TITLE", getString(R.string.one_step_detail));
    }
    startActivity(intent);
  }

  @Override
  public void onRefresh(int state) {
    LogUtils.i("frc_refresh:" + frc_refresh);
    if (frc_refresh != null) {
      frc_refresh.refrush();
    }
  }

}
