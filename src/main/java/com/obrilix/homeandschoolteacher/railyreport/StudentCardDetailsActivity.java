/*
 * Hosts StudentCardDetailFragment for one student. initLocalData copies the date, class id,
 * student id and name, photo URL and the two point texts from the launching intent. The fragment
 * reads them back through the getters when it builds its header. The refresh decision is passed on
 * to the fragment's revoke check.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;
import com.lidroid.xutils.util.LogUtils;

public class StudentCardDetailsActivity extends BlankActivity{
    @Override
    protected Fragment getContentFragment() {
        studentCardDetailFragment = new StudentCardDetailFragment();
        return studentCardDetailFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.card_situation);
    }

    private String curDate, curClassId, stuId, stuName, headUrl;

    /**
     * Read as CharSequence extras and shown directly in the fragment's header. A missing extra
     * leaves them null.
     */
    private CharSequence coursePoint, behaviourP;

    @Override
    protected void initLocalData() {
        super.initLocalData();
        curDate = getIntent().getStringExtra(RailyReportConst.INIT_DATE);
        curClassId = getIntent().getStringExtra(RailyReportConst.INIT_CLASSID);
        stuId = getIntent().getStringExtra(RailyReportConst.INIT_STUID);
        stuName = getIntent().getStringExtra(RailyReportConst.INIT_STUNAME);
        coursePoint = getIntent().getCharSequenceExtra(RailyReportConst.INIT_COURSE_POINT);
        behaviourP = getIntent().getCharSequenceExtra(RailyReportConst.INIT_BEHAVIOUR_POINT);
        headUrl = getIntent().getStringExtra(RailyReportConst.INIT_HEADER_URL);
        LogUtils.i("getCurDate:" + curDate + "/" + curClassId);
    }

    public String getCurDate() {
        return curDate;
    }
    StudentCardDetailFragment studentCardDetailFragment;

    @Override
    protected boolean needNotiRefresh() {
        // studentCardDetailFragment is assigned in getContentFragment, so this relies on the
        // content fragment existing before the base activity asks.
        return studentCardDetailFragment.isRevokeDo();
    }

    public String getCurClassId() {
        return curClassId;
    }

    public String getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public CharSequence getBehaviourP() {
        return behaviourP;
    }

    public CharSequence getCoursePoint() {
        return coursePoint;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
