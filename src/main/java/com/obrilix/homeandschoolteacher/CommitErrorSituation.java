package com.obrilix.homeandschoolteacher;

/**
 * 模块名：提交错误信息记录
 */
public class CommitErrorSituation {

    //提交消息错误记录
    public static final String talk_create_Account_success_save_fail = "talk_create_Account_success_save_fail";//消息接收者提交记录成功 talMessage保存失败

}
