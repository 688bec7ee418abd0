/*
 * Maps a message's numeric type to the icon shown for it and to the Intent that opens it when
 * tapped. getResByType builds a type-to-icon table on first use and falls back to range-based or
 * default icons. getIntentByType switches on the same type codes to pick a target screen and copy
 * fields of the MsgStream into extras, returning null when a message can't be routed.
 * appendParamToUrl serves the web-page cases by appending the current account's identifiers to a
 * URL.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.AppraiseWebViewActivity;
import com.obrilix.homeandschoolteacher.activity.OALeaveHistoryActivity;
import com.obrilix.homeandschoolteacher.activity.OARepairHistoryActivity;
import com.obrilix.homeandschoolteacher.activity.OASchoolLeaveActivity;
import com.obrilix.homeandschoolteacher.activity.OASchoolRepairActivity;
import com.obrilix.homeandschoolteacher.activity.ScoreWebViewActivity;
import com.obrilix.homeandschoolteacher.activity.TecentWebViewActivity;
import com.obrilix.homeandschoolteacher.bean.MobileStudentRecord;
import com.obrilix.homeandschoolteacher.homework.HomeWorkPublishActivity;
import com.obrilix.homeandschoolteacher.mark.MarkManagerFragment;
import com.obrilix.homeandschoolteacher.mark.MarkingAssignmentActivity;
import com.obrilix.homeandschoolteacher.mark.ScoreCalActivity;
import com.obrilix.homeandschoolteacher.personalcenter.PersonalCenterActivity;
import com.obrilix.homeandschoolteacher.railyreport.DailyevaluationreportActivity;
import com.obrilix.homeandschoolteacher.topical.SpecialDetailActivity;
import com.obrilix.homeandschoolteacher.topical.SpecialManagerCreateActivity;
import com.obrilix.homeandschoolteacher.util.JsonTool;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.homeandschoolteacher.talk.MsgStream;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理消息跳转的
 */
public class MsgTypeIntent {
    /**
     * Extra key that cases 8 and 9 set to 1 when opening the leave and repair approval screens.
     */
    public static final String showIndex = "showIndex";

    /**
     * Filled on the first getResByType call and reused by this instance afterwards; a SparseArray
     * keeps the int keys unboxed.
     */
    private SparseArray<Integer> typeResMap;

    /**
     * Returns a drawable or mipmap id for a message type; every branch assigns an id, so an
     * unknown type still gets the common icon.
     */
    public int getResByType(int type) {
        int resId;

        // Built only once per instance; later calls skip straight to the lookup below.
        if (typeResMap == null) {
            typeResMap = new SparseArray<Integer>();

            typeResMap.put(6, R.mipmap.scoring_task);
            typeResMap.put(7, R.mipmap.students_evaluation);
            typeResMap.put(8, R.mipmap.leave_approval);
            typeResMap.put(9, R.mipmap.repair_approval);
            typeResMap.put(1003, R.mipmap.questionnaire);

            typeResMap.put(11, R.mipmap.homework);
            typeResMap.put(13, R.mipmap.establish_special_subject);
            typeResMap.put(12, R.mipmap.perfect_information);
            typeResMap.put(14, R.mipmap.upload_avatar);
            // 考试总报告添加考试模块入口图标显示
            typeResMap.put(4, R.mipmap.examination_result);
            // 考试排名添加考试模块入口图标显示
            typeResMap.put(3, R.mipmap.examination_result);
            // 成就报告图片
            typeResMap.put(1, R.mipmap.achievement_report);
            // 家长签字图片
            typeResMap.put(2, R.mipmap.parent_signature);
            // 测评报告图片
            typeResMap.put(5, R.mipmap.assessment_report);
            // 专题课的图片
            typeResMap.put(25, R.mipmap.establish_special_subject);
            typeResMap.put(26, R.mipmap.day);
            typeResMap.put(1000, R.mipmap.pic_normal);
            typeResMap.put(1002, R.mipmap.sys_news);

        }

        // The range checks run before the table lookup, so a table entry keyed 200 to 499 would
        // never be used; types 411 and 412, which getIntentByType sends to marking screens, get
        // common_index here.
        if (type >= 200 && type < 300) {
            resId = R.drawable.org_in_out;
        } else if (type >= 300 && type < 400) {
            resId = R.drawable.school_index;
        } else if (type >= 400 && type < 500) {
            // 400 段的类型只用默认图标
            resId = R.drawable.common_index;
        } else if (typeResMap.get(type) != null) {
            resId = typeResMap.get(type);
        } else {
            resId = R.drawable.common_index;
        }

        return resId;
    }

    /**
     * Callers must handle null, which is returned for type 25 with empty detail or detail that
     * parses to null, for 1001 routing without a class name, and for any type matched by no case
     * or fallback.
     */
    public Intent getIntentByType(Context context, int type, MsgStream msgStream) {
        Intent intent = new Intent();
        // Each case reads only the MsgStream fields it needs; types 3, 4, 6 to 9 and 11 to 14
        // never touch msgStream, while every other path dereferences it.
        switch (type) {
            //成绩消息
            case 1:
                intent.setClass(context, ScoreWebViewActivity.class);
                // The raw detail is the url unless the detail parses as a JSON map, in which case
                // the map's url value overwrites this extra and urls, schoolLevel and gradeId are
                // added.
                intent.putExtra("url", msgStream.getReceiveDetail());
                Map<String, String> mapurl = JsonTool.json2Tmap(msgStream.getReceiveDetail(), String.class);
                if (mapurl != null) {
                    String url = mapurl.get("url");
                    String urls = mapurl.get("urls");
                    String schoolLevel = mapurl.get("schoolLevel");
                    String gradeId = mapurl.get("gradeId");

                    intent.putExtra("url", url);
                    intent.putExtra("urls", urls);
                    intent.putExtra("schoolLevel", schoolLevel);
                    intent.putExtra("gradeId", gradeId);
                }
                break;
            case 2:
                intent.setClass(context, TecentWebViewActivity.class);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(msgStream.getReceiveDetail());

                // A null dateline becomes empty; curveData is the text before the first space, or
                // the whole dateline when it has no space.
                String dateLine = msgStream.getDateline() == null ? "" : msgStream.getDateline();
                String curveData = dateLine.indexOf(' ') != -1 ? dateLine.substring(0, dateLine.indexOf(' ')) : dateLine;
                LogUtils.i("dateLine:" + dateLine + "    " + curveData);
                // The query is always started with '?', whether or not the detail already holds
                // one, and carries the teacher id, school id and curveData.
                stringBuilder.append("?teacherId=").append(NetDataParam.getUserId()).append("&schoolId=").append(HTA.getInstance().getSchoolId()).append("&curveData=").append(curveData);
                intent.putExtra("url", stringBuilder.toString());
                intent.putExtra("title", msgStream.getReceiveTitle());
                break;
            case 3:
                intent.setClass(context, OALeaveHistoryActivity.class);
                break;
            case 4:
                intent.setClass(context, OARepairHistoryActivity.class);
                break;
            case 5:
                intent.setClass(context, AppraiseWebViewActivity.class);
                intent.putExtra("url", msgStream.getReceiveDetail());
                intent.putExtra("title", msgStream.getReceiveTitle());
                break;
            //评定任务
            case 6:
                // Cases 6 and 7 set no component, only an action equal to the fragment class's
                // simple name.
                intent.setAction(MarkManagerFragment.class.getSimpleName());
                break;
            //学生评价任务
            case 7:
                intent.setAction(CourseFragment.class.getSimpleName());
                break;
            //请假审批
            case 8:
                intent.setClass(context, OASchoolLeaveActivity.class);
                intent.putExtra(showIndex, 1);
                break;
            //报修审批
            case 9:
                intent.setClass(context, OASchoolRepairActivity.class);
                intent.putExtra(showIndex, 1);
                break;
            case 11:
                intent.setClass(context, HomeWorkPublishActivity.class);
                break;
            // 完善资料、上传头像
            case 12:
            case 14:
                intent.setClass(context, PersonalCenterActivity.class);
                break;
            // 专题课
            case 13:
                intent.setClass(context, SpecialManagerCreateActivity.class);
                break;
            // 专题课 详情推送
            case 25:
                String specialStr = msgStream.getReceiveDetail();
                if (!TextUtils.isEmpty(specialStr)) {
                    // The parsed record is handed over through RuntimeData's cache under the
                    // class's simple name rather than as an extra, and is cached before the intent
                    // is returned.
                    MobileStudentRecord special_m = CloudConst.getGson().fromJson(specialStr, MobileStudentRecord.class);
                    if (special_m == null) {
                        return null;
                    }
                    RuntimeData.getInstance().cachObj(MobileStudentRecord.class.getSimpleName(), special_m);
                    intent.setClass(context, SpecialDetailActivity.class);
                } else {
                    return null;
                }

                break;
            case 26:
                intent.setClass(context, DailyevaluationreportActivity.class);
                LogUtils.i("msgStream:" + msgStream.getDateline());

                // INIT_DATE is set only when the dateline is non-empty and contains a space, and
                // carries the part before the first space; otherwise the report opens without it.
                if (!TextUtils.isEmpty(msgStream.getDateline()) && (msgStream.getDateline().indexOf(' ') != -1)) {
                    intent.putExtra("INIT_DATE", msgStream.getDateline().substring(0, msgStream.getDateline().indexOf(' ')));
                }

                break;

            //评定任务
            case 411:

                // Cases 411 and 412 pass the detail string itself as the exam or paper id.
                intent.setClass(context, ScoreCalActivity.class);
                intent.putExtra("examId", msgStream.getReceiveDetail());
                break;

            case 412:
                intent.setClass(context, MarkingAssignmentActivity.class);
                intent.putExtra("epaperId", msgStream.getReceiveDetail());
                break;

            case 1003:
                intent.setClass(context, TecentWebViewActivity.class);
                // Posted sticky so a subscriber that registers after this call still receives the
                // latest MsgStream.
                EventBus.getDefault().postSticky(msgStream);
                intent.putExtra("url", appendParamToUrl(msgStream.getReceiveDetail()));
                intent.putExtra("title", msgStream.getReceiveTitle());
                break;
            default:
                // 未单独列出的类型，再按 type 或 processMethod 判断
                if (type == 1002 || msgStream.getProcessMethod() == 1002) {
                    intent.setClass(context, TecentWebViewActivity.class);
                    // For 1002 the detail is passed as script content under CODE_SCRIPT_V with
                    // KEY_BOOL_CODE_SCRIPT true, not as a url.
                    intent.putExtra("KEY_BOOL_CODE_SCRIPT", true);
                    intent.putExtra("CODE_SCRIPT_V", msgStream.getReceiveDetail());
                    intent.putExtra("title", msgStream.getReceiveTitle());

                    LogUtils.i("CODE_SCRIPT_V:" + msgStream.getReceiveTitle());
                    break;
                }

                if (type == 1001 || msgStream.getProcessMethod() == 1001) {
                    if (TextUtils.isEmpty(msgStream.getClassName())) {
                        return null;
                    }
                    // The class name is resolved under the app package's activity subpackage:
                    // className X gives the package name followed by .activity.X.
                    intent.setClassName(context, context.getPackageName() + ".activity." + msgStream.getClassName());
                    LogUtils.i("跳转到指定的className:" + msgStream.getClassName());
                    break;
                }

                if (type == 1000 || msgStream.getProcessMethod() == 1000) {
                    intent.setClass(context, TecentWebViewActivity.class);
                    intent.putExtra("url", appendParamToUrl(msgStream.getReceiveDetail()));
                    intent.putExtra("title", msgStream.getReceiveTitle());
                    intent.putExtra("KEY_SWITCH_CLASS", msgStream.getIsSwitchClass());
                    break;
                }

                // Unknown types and process methods yield null rather than an empty Intent.
                return null;
        }

        return intent;
    }

    /**
     * Appends userId, schoolId, an optional schoolCompus, userName and schoolName, read from
     * AccountPresenter at call time; a null url gives an empty string, and the MobilePerson is
     * dereferenced without a check, so a logged-in user is required.
     */
    public static String appendParamToUrl(String url) {
        if (url == null) {
            return "";
        }
        MobilePerson mobileUser = AccountPresenter.getInstance().getMobileUser();
        UserCore userCore = AccountPresenter.getInstance().getUserCore();

        LogUtils.i("userCore/mobileUser_id:" + userCore + "         " + mobileUser.getUserId());
        StringBuilder sb = new StringBuilder();

        sb.append(url);
        // The separator depends on the existing URL: page gets ?userId=… while page?a=1 gets
        // &userId=….
        sb.append(url.contains("?") ? "&" : "?");
        sb.append("userId=").append(mobileUser.getUserId());
        sb.append("&");

        sb.append("schoolId=").append(mobileUser.getSchoolId());
        // schoolCompus is added only when a UserCore exists; the '&' after it is appended either
        // way, so userName always follows a separator.
        if (userCore != null) {
            sb.append("&");
            sb.append("schoolCompus=").append(userCore.getSchoolCompus());
        }
        sb.append("&");

        sb.append("userName=").append(mobileUser.getUserName());
        sb.append("&");

        sb.append("schoolName=").append(AccountPresenter.getSchoollistSchoolEname(HTA.getInstance(), mobileUser.getUserId()));

        return sb.toString();
    }


}
