package com.obrilix.homeandschoolteacher.activity;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.homeandschoolteacher.talk.MsgStream;
import com.obrilix.homeandschoolteacher.util.SwitClassUtil;
import com.obrilix.teapar.util.NetUtilCommon;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a web page: the "url" extra, or with KEY_BOOL_CODE_SCRIPT the page text of CODE_SCRIPT_V.
 * With KEY_SWITCH_CLASS 1 the title picks one of the teacher's classes and the page is loaded for it.
 */
public class TecentWebViewActivity extends BaseWebViewActivity {
    @Override
    protected String getToolBarTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        super.initView();
        // A message page hands its message over as a sticky event; it is consumed here.
        EventBus.getDefault().removeStickyEvent(MsgStream.class);
        if (getIntent().getBooleanExtra("KEY_BOOL_CODE_SCRIPT", false)) {
            webView.loadDataWithBaseURL(NetUtilCommon.PLATFORM_IP, getIntent().getStringExtra("CODE_SCRIPT_V"),
                    "text/html", "utf-8", null);
            return;
        }
        final String url = getIntent().getStringExtra("url");
        if (getIntent().getIntExtra("KEY_SWITCH_CLASS", 0) == 1 && toolbartitle != null) {
            HistoryCoursesShow first = SwitClassUtil.initTitleClickLis(toolbartitle, false,
                    new ICallBack<HistoryCoursesShow>() {
                        @Override
                        public void callBack(HistoryCoursesShow hcs) {
                            webView.loadUrl(classUrl(url, hcs));
                        }
                    });
            webView.loadUrl(first == null ? url : classUrl(url, first));
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * url with the class id appended as a parameter.
     */
    private String classUrl(String url, HistoryCoursesShow hcs) {
        return url + (url.contains("?") ? "&" : "?") + "classId=" + hcs.getClassId();
    }
}
