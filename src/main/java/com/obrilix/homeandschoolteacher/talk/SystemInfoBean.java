/*
 * Turns a friend-request system message, whose content has the form "<number>:<payload>", into a
 * display text, a numeric type and a parsed name. initDescAndType fills the bean from a
 * MessageBean by calling getDescOfType and then getNickName directly. getDescOfType also calls
 * getNickName, which can rewrite the message content. The second call therefore parses whatever
 * the first one left there.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.res.Resources;
import android.text.TextUtils;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.lidroid.xutils.util.LogUtils;

public class SystemInfoBean {
	/**
	 * Values compared with the leading number of the content in getDescOfType when the message
	 * type is -1.
	 */
	public static final int PresenceSubscribe = 300;
	public static final int PresenceSubscribed = 100;
	public static final int PresenceUnsubscribed = 200;
	
	/**
	 * Compared with mb.getType() in getDescOfType when that type is not -1.
	 */
	public static final int action_agree = 0;
	public static final int action_disagree = 1;
	
	private String SystemInfo;
	private String ToUser;
	private String FromUser;
	private int SystemInfoType;
	private int userAction;
	private MessageBean mb;
	private String nickName;
	private NameDescJson nameDescJson;
	
	public String getSystemInfo() {
		return SystemInfo;
	}
	
	public int getUserAction() {
		return userAction;
	}
	public void setUserAction(int userAction) {
		this.userAction = userAction;
	}
	public void setSystemInfo(String systemInfo) {
		SystemInfo = systemInfo;
	}
	public String getToUser() {
		return ToUser;
	}
	public void setToUser(String toUser) {
		ToUser = toUser;
	}
	public String getFromUser() {
		return FromUser;
	}
	public void setFromUser(String fromUser) {
		FromUser = fromUser;
	}
	public int getSystemInfoType() {
		return SystemInfoType;
	}
	public void setSystemInfoType(int systemInfoType) {
		SystemInfoType = systemInfoType;
	}
	
	
	public MessageBean getMb() {
		return mb;
	}
	public NameDescJson getNameDescJson() {
		return nameDescJson;
	}
	/**
	 * For content "300:{...}" the type becomes 300 and the name is parsed from "{...}". For
	 * content "200" with no colon, only the type is set.
	 */
	public void initDescAndType(MessageBean mb, String jid){
		
		this.SystemInfo = getDescOfType(mb, jid, false);
		this.mb = mb;
		
		if (mb.getContent() != null && mb.getContent().contains(":")) {
			LogUtils.i("preType:"+mb.getContent());
			try {
				// A non-numeric prefix is logged, and SystemInfoType keeps its previous value.
				SystemInfoType = Integer.valueOf(mb.getContent().substring(0, mb.getContent().indexOf(':')));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			try {
				nameDescJson = getNickName(mb, jid);
				nickName = nameDescJson == null? "" : nameDescJson.getName();
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}else{
			try {
				// The whole content must be a plain number here. A null content makes
				// Integer.valueOf throw NumberFormatException, which is caught here.
				SystemInfoType = Integer.valueOf(mb.getContent());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	public static String getJsonName(MessageBean mb){
		String content = "";
		// Returns the text after the first colon, or "" when mb is null or has no colon.
		if(mb != null && mb.getContent().contains(":")){
			content = mb.getContent().substring(mb.getContent().indexOf(':')+1);
		}
		return content;
	}

	
	private static NameDescJson getNickName(MessageBean mb, String jid){
		NameDescJson nameDescJson = null;
		if(mb != null){
			// Both callers reach this point only when the content has a colon, so indexOf is
			// non-negative here.
			String content = mb.getContent().substring(mb.getContent().indexOf(':')+1);
			String preType = mb.getContent().substring(0, mb.getContent().indexOf(":"));
			// JSON parsing is tried only when the content contains '{' and ends with '}'. A null
			// result or an exception falls through to the JID lookup.
			if(mb.getContent().contains("{") && mb.getContent().endsWith("}")){
				try {
					nameDescJson = XUser.parseJsonName(content);
					if(nameDescJson != null) return nameDescJson;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			LogUtils.w("请求中没有nickname:"+jid);
			if(jid != null){
				String nickName = HTA.getInstance().getImBinder().getXMPPManger().searchNickNameByJID(XMPPManager.escapeUserHost(jid));
				LogUtils.i("pre content:"+mb.getContent());
				// Replaces the payload with the looked-up nickname, keeping the prefix. Later
				// calls on the same message then see this content.
				mb.setContent(preType+":"+nickName);
				LogUtils.i("after content:"+mb.getContent());
				nameDescJson = XUser.parseJsonName(nickName);
				return nameDescJson;
			}
			return nameDescJson;
		}

		return nameDescJson;
	}
	
	
	public static String getDescOfType(MessageBean mb, String jid, boolean isAdd){
		String result = "";
		NameDescJson nameDescJson;
		if(mb != null && !TextUtils.isEmpty(mb.getContent()) && mb.getContent().contains(":")){
			int preType = -1;
			nameDescJson = getNickName(mb, jid);
			String nickName = "";
			if(nameDescJson != null){
				nickName = nameDescJson.getName();
			}
			try {
				preType = Integer.valueOf(mb.getContent().substring(0, mb.getContent().indexOf(':')));
				LogUtils.i("preType:"+preType);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Resources resources = HTA.getInstance().getResources();
			// The numeric prefix picks the text, and isAdd prepends the nickname. An unmatched
			// prefix, including -1 from a failed parse, leaves the result "".
			if(mb.getType() == -1){
				switch(preType){
				case PresenceSubscribed:
					result = (isAdd?nickName:"")+resources.getString(R.string.talk_agres_your_request);
					break;
				case PresenceUnsubscribed:
					result = (isAdd?nickName:"")+resources.getString(R.string.talk_refuse_your_request);
					break;	
				case PresenceSubscribe:
					result = (isAdd?nickName:"")+resources.getString(R.string.talk_add_you_friend);
					break;	
				}
			}else{
				// Here the message type picks the text. With isAdd the nickname is formatted into
				// it; other types leave "".
				if(mb.getType() == action_agree){
					result = isAdd? String.format(resources.getString(R.string.talk_you_agree_sombody_req), nickName):resources.getString(R.string.talk_add_you_friend);
				}else if(mb.getType() == action_disagree){
					result = isAdd? String.format(resources.getString(R.string.talk_you_refuse_somebody_req), nickName):resources.getString(R.string.talk_add_you_friend);
				}
			}
		}else{
			// Content that is empty or has no colon yields "error".
			LogUtils.i(""+mb);
			result = "error";
		}
		
		return result;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
}
