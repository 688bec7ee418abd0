/*
 * Returns a shared image-load failure callback for a given kind of picture. Each callback is
 * created lazily on its first request and reused after that, so all callers asking for the same
 * kind get the same instance.
 */
package com.obrilix.homeandschoolteacher.pattern;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.OnLoadPicFailCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * 根据类型返回一个统一处理的图片加载失败回调接口
 */
public class LoadPicCallBackFactory {
    public static final String STUDENT_DEF = "student_def";
    public static final String SPECIAL_BG = "SPECIAL_BG";
    private static OnLoadPicFailCallBack student_callback;
    private static OnLoadPicFailCallBack special_callback;
    public static BitmapLoadCallBack getCallBack(String state){
        DefaultBitmapLoadCallBack callBack = null;
        // A state other than the two constants matches no case, and the method returns null. A
        // null state throws NullPointerException from the string switch.
        switch (state){
            case STUDENT_DEF:
                //学生默认头像
                if(student_callback==null){
                    student_callback = new OnLoadPicFailCallBack(R.mipmap.boy_square);
                }
                callBack = student_callback;
                break;
            case SPECIAL_BG:
                //特殊空间的背景加载默认图
                if(special_callback==null){
                    special_callback = new OnLoadPicFailCallBack(R.mipmap.special_bg);
                }
                callBack = special_callback;
                break;

        }
        return callBack;
    }
}
