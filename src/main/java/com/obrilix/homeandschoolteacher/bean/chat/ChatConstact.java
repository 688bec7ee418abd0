/*
 * Holds string constants for chat. RequestCode groups the codes that say what kind of message is
 * being sent, and SystemInfo holds the id used for the system sender.
 */
package com.obrilix.homeandschoolteacher.bean.chat;

public class ChatConstact {
	/**消息发送的类型*/
	public static class RequestCode {
		//群聊消息
		public static final String REQUEST_GROUP = "1";
		//系统消息
		public static final String REQUEST_SYSTEM = "100";
		//人上线
		public static final String REQUEST_SYSTEM_ACCEPT = "101";
		//好友拒绝
		public static final String REQUEST_SYSTEM_REFUSE = "102";
		//被拉进群
		public static final String REQUEST_IN_GROUP = "103";
		//人员下线
		public static final String REQUEST_SYSTEM_OUTLINE = "110";
		//添加好友
		public static final String REQUEST_USER = "0";
		//添加好友确认
		public static final String REQUEST_USER_ACCEPT = "201";
		//好友拒绝
		public static final String REQUEST_USER_REFUSE = "202";
		public static final String R_G_S = "2";
		
	}
	public static class SystemInfo{
		/**
		 * Fixed system sender id, kept as a String like the request codes.
		 */
		public static final String systemId="999999999";
	}
}
