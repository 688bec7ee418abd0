/*
 * Shows one student's appraisal report: a header with an avatar arc, up and down totals, and a
 * list of appraisal cards. requestData fetches the report for the time range picked in the
 * spinner, and the response sets the arc degrees and summary text and fills the list through
 * resetData. The arc view's filter callback reruns resetData on the stored report to show only up,
 * only down, or both lists. Tapping a card opens CardDetailActivity with the current time range
 * and that card's type, id, name and points. The avatar is taken from the image loader's cache, or
 * else downloaded on a background thread by GetLocalOrNetBitmap.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.AppraiseController;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.homeandschoolteacher.util.ReportHelper;
import com.obrilix.homeandschoolteacher.view.ArcHeadView2;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.bean.AppraiseInfo;
import com.obrilix.homeandschoolteacher.bean.Student;
import com.obrilix.homeandschoolteacher.bean.StudentReport;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.view.listview.stikyyheader.StikkyHeaderBuilder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class StudentReportActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ssr_today)
    private TextView ssr_today;
    @ViewInject(R.id.ssr_tv)
    private TextView ssr_tv;
    @ViewInject(R.id.ssr_tv_loading)
    private TextView ssr_tv_loading;
    @ViewInject(R.id.ssr_header)
    private LinearLayout ssr_header;
    @ViewInject(R.id.ssr_listview)
    private ListView ssr_listview;
    @ViewInject(R.id.archeadids)
    private ArcHeadView2 arcHeadView;

    /**
     * Backing list for the adapter; it is cleared and refilled in place so that the adapter keeps
     * seeing the same list object.
     */
    private List<AppraiseInfo> evaluationList = new ArrayList<AppraiseInfo>();
    private Student student;
    private CommonAdapter commonAdapter;
    /**
     * Used as a key in the view holder's cache for the badge view, not as a layout id.
     */
    private final int badgeViewId = -1;
    private String title;
    /**
     * Spinner position plus one; 4, the initial value, means no time bounds, e.g. position 0 gives
     * 1, which is passed to ReportHelper.getTime.
     */
    private int currentTime = 4;

    private String formatStr;

    /**
     * startTime and endTime are set by each requestData and forwarded to the card detail screen.
     */
    private String startTime;
    private String endTime;

    /**
     * The last report received; it stays null until the first non-null response, and resetData
     * rebuilds the list from it.
     */
    private StudentReport studentReport;

    @Override
    protected int getLayoutId() {
        return R.layout.sm_student_report;
    }

    @Override
    protected String getToolBarTitle() {
        return student != null ? String.format(getString(R.string.sm_somebody_of_report), student.getName()) : "";
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        // The student comes from RuntimeData's cache and is removed on read. If it is null, the
        // title is empty and requestData does nothing.
        student = (Student) RuntimeData.getInstance().getCacheObjAndRemove("CLASS_MANAGE_REPORT_STUDENT");
        LogUtils.i("student:" + student);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void initView() {
        super.initView();

        ssr_tv_loading.setVisibility(View.VISIBLE);
        ssr_tv_loading.setText(getResources().getString(R.string.loading));

        // The same array resource that feeds the spinner supplies the text shown once an item is
        // picked.
        final String[] filterTime = getResources().getStringArray(R.array.report_filter_time);
        ActivityUtils.setSpinnerAdapter(ssr_today, R.array.report_filter_time, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentTime = position + 1;
                // The popup is read back from the view's tag, so the cast assumes
                // setSpinnerAdapter stored a PopupWindow there.
                PopupWindow pop = (PopupWindow) ssr_today.getTag();
                ssr_today.setText(filterTime[position]);
                pop.dismiss();
                // The arc and list are cleared before the new request, so data from the previous
                // range is not shown while loading.
                resetView();
                requestData();
            }
        });

        ssr_listview.setSelector(R.drawable.commonlistselector);
        StikkyHeaderBuilder.stickTo(ssr_listview).setHeader(ssr_header).build();

        ssr_tv.setText(String.format(getString(R.string.good_behavior), 0, 0));

        initAdapter();
        ssr_listview.setAdapter(commonAdapter);

        if (student != null) {
            // A download is tried only when the avatar field is non-empty; the prefixed URL is
            // built either way.
            final String photoUrl = NetUtil.addPhotoPrefix(student.getUserAvatar());
            if (!TextUtils.isEmpty(student.getUserAvatar())) {
                // A cached bitmap is used directly; otherwise a thread downloads it and calls
                // postInvalidate so the view redraws.
                Bitmap map = ILoader.getInstance().getBitmap(photoUrl);
                if (map != null) {
                    arcHeadView.setBitmap(map);
                } else {
                    new Thread() {
                        public void run() {
                            Bitmap bm = GetLocalOrNetBitmap(photoUrl);
                            arcHeadView.setBitmap(bm);
                            arcHeadView.postInvalidate();
                        }

                        ;
                    }.start();
                }
            }
        }

        arcHeadView.setDegree(0, 0);
        arcHeadView.setFilterLis(new ICallBack<Integer>() {
            @Override
            public void callBack(Integer integer) {
                // 0 shows only the up list, 1 only the down list, and -1 both; any other value
                // changes nothing.
                if (integer == 0) {
                    resetData("appraiseUp");
                } else if (integer == 1) {
                    resetData("appraiseDown");
                } else if (integer == -1) {
                    resetData("");
                }
            }
        });
        requestData();

        ssr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StudentReportActivity.this, CardDetailActivity.class);

                // The list position is offset by the number of header views so that it indexes
                // evaluationList.
                AppraiseInfo appraiseInfo = evaluationList.get(position - ssr_listview.getHeaderViewsCount());

                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("hounourType", "" + appraiseInfo.getAppraiseIntegralType());
                intent.putExtra("hournorId", appraiseInfo.getAppraiseItem());
                intent.putExtra("cardName", appraiseInfo.getHonourName());

                // Points are the integral times its type, e.g. 3 and -1 give "-3", the same
                // product shown on the list badge.
                String points = String.valueOf(appraiseInfo.getAppraiseIntegral() * appraiseInfo.getAppraiseIntegralType());
                intent.putExtra("points", points);

                // An empty id is sent when no student was loaded.
                intent.putExtra("studentId", student == null ? "" : student.getUserId());
                startActivity(intent);
            }
        });
    }


    private void resetView() {
        arcHeadView.setDegree(0, 0);
        evaluationList.clear();
        commonAdapter.notifyDataSetChanged();
    }

    AppraiseController ac;

    private void requestData() {
        if (student == null)
            return;

        // With 4 both bounds are empty strings; otherwise ReportHelper.getTime returns the start
        // at index 0 and the end at index 1.
        if (currentTime == 4) {
            startTime = "";
            endTime = "";
        } else {
            List<String> times = ReportHelper.getTime(currentTime);
            startTime = times.get(0);
            endTime = times.get(1);
        }

        LogUtils.i("startTime:" + startTime);
        LogUtils.i("endTime:" + endTime);

        // The school id comes from the logged-in account and is sent with the student id and the
        // range.
        String schoolId = AccountPresenter.getInstance().getMobileUser().getSchoolId();
        NetInterface netInterface = HTA.getInstance().getNetInterface();
        // The TypeToken lets the reply be parsed as a JsonVo wrapping a StudentReport, and the
        // listener receives that report.
        netInterface.askResult(StudentReportActivity.this,
                NetDataParam.findStudentReports(student == null ? "" : student.getUserId(),
                        startTime, endTime,
                        schoolId), new TypeToken<JsonVo<StudentReport>>() {
                }, new Response.Listener<StudentReport>() {
                    @SuppressLint("StringFormatMatches")
                    @Override
                    public void onResponse(StudentReport studentReport) {
                        // A null report leaves the loading text visible and keeps any earlier
                        // report.
                        if (studentReport != null) {
                            StudentReportActivity.this.studentReport = studentReport;
                            arcHeadView.setDegree(studentReport.getAppraiseIntegralSumUp(), studentReport.getAppraiseIntegralSumDown());
                            ssr_tv.setText(String.format(getString(R.string.good_behavior), studentReport.getAppraiseIntegralSumUp(), studentReport.getAppraiseIntegralSumDown()));
                            ssr_tv_loading.setVisibility(View.GONE);

                            // A null key shows the up and down lists together.
                            resetData(null);
                        }
                    }
                });
    }

    /**
     * Rebuilds the list from the last loaded report; with no report loaded the list is left empty. A key
     * picks one list; an empty or null key shows both, up first.
     */
    private void resetData(String key) {
        evaluationList.clear();
        if (studentReport != null && studentReport.getAppraiseMap() != null) {
            if (TextUtils.isEmpty(key)) {
                List<AppraiseInfo> up = studentReport.getAppraiseMap().get("appraiseUp");
                if (up != null) {
                    evaluationList.addAll(up);
                }
                List<AppraiseInfo> down = studentReport.getAppraiseMap().get("appraiseDown");
                if (down != null) {
                    evaluationList.addAll(down);
                }
            } else {
                List<AppraiseInfo> data = studentReport.getAppraiseMap().get(key);
                if (data != null) {
                    evaluationList.addAll(data);
                }
            }
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        v.getId();

    }


    private void initAdapter() {
        ac = AppraiseController.getInstance(this);
        formatStr = getString(R.string.course_appraise_card_num);
        commonAdapter = new CommonAdapter<AppraiseInfo>(this, evaluationList, R.layout.student_manage_report) {
            @Override
            public void convert(ViewHolder cvh, AppraiseInfo parent) {
                // Each view holder gets one badge view, cached under badgeViewId and reused when
                // the row is recycled.
                if (cvh.getView(badgeViewId) == null) {
                    BadgeView badgeView = new BadgeView(mContext);
                    cvh.cacheView(badgeViewId, badgeView);
                }
                TextView smr_desc = (TextView) cvh.getView(R.id.smr_desc);
                ImageView smr_iv = (ImageView) cvh.getView(R.id.smr_iv);

                BadgeView badgeView = (BadgeView) cvh.getView(badgeViewId);
                badgeView.setTargetView(smr_iv);
                badgeView.setGravity(Gravity.TOP | Gravity.RIGHT);

                // The same integral-times-type product as the points sent to the detail screen,
                // e.g. 2 and 1 give a badge of "2".
                int badgeNum = parent.getAppraiseIntegral() * parent.getAppraiseIntegralType();
                badgeView.setText(String.valueOf(badgeNum));

                // The badge background is chosen by the controller from the integral type.
                ac.drawBg(badgeView, parent.getAppraiseIntegralType());
                ILoader.displayS(smr_iv, NetUtil.addPrefix(parent.getHonourPhoto()));

                // The row text is the card format filled with the honour name and the appraisal
                // count.
                smr_desc.setText(String.format(formatStr, parent.getHonourName(), parent.getAppraiseNum()));
            }

        };
    }

    /**
     * Reads the whole URL stream into memory and decodes it; data over 512000 bytes is decoded
     * with inSampleSize 8, giving 1/8 of each dimension. It returns null on an IOException or when
     * decoding fails, and only the input stream is closed, since the output is an in-memory
     * buffer.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 512);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 512);
            copy(in, out);
            out.flush();
            byte[] data = dataStream.toByteArray();

            LogUtils.i("data.length:" + data.length);
            if (data.length > 512000) {
                LogUtils.i("inSampleSize");
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 8;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
            } else {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }

            if (bitmap != null) {
                LogUtils.i("bitmap size:" + bitmap.getWidth() + " / " + bitmap.getHeight());
            }

            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies until read returns -1, writing only the number of bytes actually read from each
     * chunk.
     */
    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[Integer.parseInt("5")];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }
}
