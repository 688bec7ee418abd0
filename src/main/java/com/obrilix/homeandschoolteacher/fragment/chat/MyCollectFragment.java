/*
 * Shows the user's paged list of collected student records and lets a row drop itself out of the
 * list when its collection is cancelled. Only one adapter and one cancel listener are built; later
 * calls return the same adapter. Page requests send only the next page number. Tapping a row
 * caches the record and opens the same detail screen as the dynamic feed, titled by user type. The
 * list reloads on resume only when a one-shot deletion flag is present.
 */
package com.obrilix.homeandschoolteacher.fragment.chat;

import android.content.Intent;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.topical.TSicalContributionDetailActivity;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.homeandschoolteacher.topical.TAdapterItemInterface;
import com.obrilix.homeandschoolteacher.topical.PageLoadingFragment;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.topical.TAdapterHelper;
import com.obrilix.teapar.view.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;

import java.util.List;

public class MyCollectFragment extends PageLoadingFragment<MobileStudentRecord> {

  /**
   * The listener is created together with the adapter, so it exists only after the first
   * getCommonAdapter call.
   */
  TAdapterHelper.OnCacelCollect cancelLis;
  private CommonAdapter commonAdapter;

  @Override
  public CommonAdapter getCommonAdapter(final List dataContainer) {
    // The adapter and listener are built only once; every later call returns the cached adapter,
    // whatever list is passed in.
    if (commonAdapter == null) {
      cancelLis = new TAdapterHelper.OnCacelCollect() {
        @Override
        public void onCancelCol(TAdapterItemInterface o) {
          // List.remove(Object) removes the first element equal to o, and then every row is
          // redrawn; the listener captures the list given on the first call.
          dataContainer.remove(o);
          commonAdapter.notifyDataSetChanged();
        }
      };
      commonAdapter = new CommonAdapter<MobileStudentRecord>(getContext(), dataContainer,
          R.layout.topical_lvitem, true) {
        // Unlike the dynamic feed, this helper is built without the extra boolean argument.
        TAdapterHelper helper = new TAdapterHelper(getActivity(), this);

        @Override
        public void convert(ViewHolder cvh, final MobileStudentRecord o, int position) {
          TextView tl_vote_lvitem = (TextView) cvh.getView(R.id.tl_vote_persons);
          helper.bindI2View(cvh, o, position, inflater);
          helper.handleNineGridViewR(o.getRepairandfilesList(), (FlowLayout) cvh.getView(R.id.hmcl_flowlayout));
          // The same listener is set again on every row bind, so whichever row cancels, its item
          // is removed from the shared list.
          helper.setOnCacelCollect(cancelLis);
        }
      };
    }
    return commonAdapter;
  }

  @Override
  public boolean usePageVo() {
    return true;
  }

  @Override
  public RequestConfig getRequestConfig() {
    RequestConfig rc = new RequestConfig();
    // Only the page number is sent, one above currentPage, so currentPage 0 asks for page "1".
    rc.setRequestParem(NetDataParam.collectList(String.valueOf(currentPage + 1)));
    rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileStudentRecord>>>() {
      });
    return rc;
  }


  @Override
  public void onResume() {
    super.onResume();
    // The deletion flag is removed when read, so it triggers at most one reload; unlike the
    // dynamic feed, the rows are not redrawn here first.
    if (RuntimeData.getInstance().containsCacheObjAndRemove(
        "topical_del_suc_need_refresh")) {
      if (frc_refresh != null) {
        frc_refresh.refrush();
      }
    }
  }

  @Override
  protected void onItemClickCallBack(MobileStudentRecord studentRecord) {
    Intent intent = new Intent(getActivity(), TSicalContributionDetailActivity.class);
    RuntimeData.getInstance().cachObj(
        MobileStudentRecord.class.getSimpleName()
            + TSicalContributionDetailActivity.class.getSimpleName(), studentRecord);
    // Type 1 and type 2 get their own titles; other types start the activity with no TITLE extra.
    if (studentRecord.getUserType() == 1 ) {
      intent.putExtra("TITLE", getString(R.string.practise_activity));
    } else if (studentRecord.getUserType() == 2 ) {
      intent.putExtra("TITLE", getString(R.string.one_step_detail));
    }
    startActivity(intent);
  }

}
