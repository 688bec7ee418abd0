/*
 * A process-wide singleton cache of the current MobileUser, class friends, chat friends, class
 * groups and member lists per group. Lookups by id fall back to placeholder objects that are built
 * on the spot and never stored. updateChatFriend merges incoming messages into the chat list: it
 * updates a matching entry or builds a new one from the group or friend lookups. The list overload
 * sorts only once, at the end. clear only resets the static reference, so the next getInstance
 * starts empty while code that still holds the old instance keeps its data.
 */
package com.obrilix.homeandschoolteacher.common;

import com.obrilix.homeandschoolteacher.bean.ChatFriend;
import com.obrilix.homeandschoolteacher.bean.ChatMessage;
import com.obrilix.homeandschoolteacher.bean.ClassFriend;
import com.obrilix.homeandschoolteacher.bean.ClassGroup;
import com.obrilix.homeandschoolteacher.bean.ClassGroupfriend;
import com.obrilix.homeandschoolteacher.bean.ClassUser;
import com.obrilix.homeandschoolteacher.bean.MobileUser;
import com.obrilix.homeandschoolteacher.util.JsonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonData {

	/**
	 *所有数据
	 */
	private static CommonData mCommonData = null;

	/**
	 * The method is synchronized so that two threads calling at the same time cannot each create
	 * an instance.
	 */
	public static synchronized CommonData getInstance() {
		if (mCommonData == null) {
			mCommonData = new CommonData();
		}
		return mCommonData;
	}

	private MobileUser mobileUser;
	private List<ClassFriend> classFriends = new ArrayList<ClassFriend>();
	private List<ChatFriend> chatFriends = new ArrayList<ChatFriend>();
	private List<ClassGroup> classGroups = new ArrayList<ClassGroup>();
	private Map<String, List<ClassGroupfriend>> groupfriends = new HashMap<String, List<ClassGroupfriend>>();
	private String systemGroupId;

	private CommonData() {
	}

	/**
	 * 空时自动创建，有风险
	 * @return
	 */
	public MobileUser getMobileUser() {
		// After the first call a blank user is kept, so isMobileNull returns false from then on.
		mobileUser =  mobileUser == null ? new MobileUser() : mobileUser;
		return mobileUser;
	}
	
	public boolean isMobileNull() {
		return mobileUser == null;
	}

	/**
	 * @param mobileUser
	 *            null时创建自己的用户
	 */
	public void setMobileUser(MobileUser mobileUser) {
		this.mobileUser =  mobileUser == null ? new MobileUser() : mobileUser;
		// The system group id is "classId" joined with the class id, so class 12 gives
		// "classId12". getClassGroupById treats any id containing "classId" as this kind of group.
		systemGroupId = "classId" + this.mobileUser.getClassId();
	}

	/**
	 * 获取班级系统群的id
	 * @return
	 */
	public String getSystemGroupId() {
		// This stays null until setMobileUser has run.
		return systemGroupId;
	}

	@SuppressWarnings("all")
	public List<ClassFriend> getClassFriends() {
		// The lock covers only returning the reference; callers then iterate the live list without
		// holding it.
		synchronized (classFriends) {
			return classFriends;
		}
	}

	public void setClassFriends(List<ClassFriend> classFriends) {
		synchronized (this.classFriends) {
			// A null or empty argument leaves the current list as it is, so this setter cannot
			// empty the list. setChatFriends and setClassGroups follow the same rule.
			if (classFriends != null && classFriends.size() > 0) {
				this.classFriends.clear();
				this.classFriends.addAll(classFriends);
			}
		}
	}

	public void addClassFriend(ClassFriend classFriend) {
		if (classFriend != null) {
			synchronized (classFriends) {
				// Duplicates are judged with ClassFriend.equals.
				if (!classFriends.contains(classFriend)) {
					classFriends.add(classFriend);
				}
			}
		}
	}

	public List<ChatFriend> getChatFriends() {
		return chatFriends;
	}

	public void setChatFriends(List<ChatFriend> chatFriends) {
		if (chatFriends != null && chatFriends.size() > 0) {
			this.chatFriends.clear();
			this.chatFriends.addAll(chatFriends);
		}
	}

	/**
	 * 按id查找群，找不到时新建
	 * 
	 * @param id
	 * @return
	 */
	public ClassGroup getClassGroupById(String id) {
		if (id != null) {
			for (ClassGroup mClassGroup : classGroups) {
				// The group id is turned into a string before comparing, so a numeric id of 5
				// matches "5".
				if (id.equals("" + mClassGroup.getId())) {
					return mClassGroup;
				}
			}
			// Not found: the fallback group is not added to classGroups. An id containing
			// "classId" becomes a group of type "10", named after the user's class, with the id
			// kept in var5. Any other id returns a blank group.
			ClassGroup mClassGroup = new ClassGroup();
			if (id.contains("classId")) {
				mClassGroup.setGrouptype("10");
				mClassGroup.setVar5(id);
				mClassGroup.setGroupname(getMobileUser().getClassName());
				mClassGroup.setLoginUserId(getMobileUser().getUserId());
			}

			return mClassGroup;
		}
		return null;
	}

	public ClassFriend getClassFriendById(String friendID) {
		// Unlike getMobileUser, this returns null when no user has been set and does not create
		// one.
		if (friendID == null || mobileUser == null) {
			return null;
		}
		for (ClassFriend mClassFriend : classFriends) {
			if (friendID.equals(mClassFriend.getFriendid())) {
				return mClassFriend;
			}
		}
		ClassFriend mClassFriend = new ClassFriend();
		mClassFriend.setFriendid(friendID);
		mClassFriend.setCreateuserid(mobileUser.getUserId());
		// The id 999999999 gets the fixed system-message name, and any other unknown id gets the
		// stranger name.
		if ("999999999".equals(friendID)) {
			mClassFriend.setFriendname("系统消息");
		} else {
			mClassFriend.setFriendname("陌生人");
		}
		
		return mClassFriend;
	}

	public boolean isMyFriend(String friendId) {
		boolean b = false;

		if (friendId != null) {
			for (ClassFriend f : classFriends) {
				if (friendId.equals(f.getFriendid())) {
					b = true;
					break;
				}
			}
		}
		return b;
	}

	/**
	 * @param message
	 * @param sort 是否进行排序
	 */
	public void updateChatFriend(ChatMessage message, boolean sort) {
		String chatFriendId;
		// Message types "1" and "2" key the chat entry by group id; all other types key it by
		// friend id.
		if("1".equals(message.getType()) || "2".equals(message.getType())){
			chatFriendId = message.getGroupId();
		}else{
			chatFriendId = message.getFriendId();
		}
		
		boolean have = false;
		for (ChatFriend c : chatFriends) {
			// Every stored entry must have a non-null friend id, because equals is called on it.
			if(!c.getFriendId().equals(chatFriendId)){
				continue;
			}else{
				c.setTime(message.getTime());
				if ("999999999".equals(chatFriendId)) {
					String msg = handleSysMessage(message);
					c.setLastMessage(msg);
				}else{
					c.setLastMessage(message.getMessage());
				}
				// The count is replaced with the message's offline count, not added to it.
				c.setMsgNum(message.getOffLineMsgNum());
				have = true;
				break;
			}
		}
		
		if (!have) {
			ChatFriend mChatFriend ;
			if("1".equals(message.getType()) || "2".equals(message.getType())){
				mChatFriend = ChatFriend.parseChatFriend(getClassGroupById(chatFriendId));
			}else{
				mChatFriend = ChatFriend.parseChatFriend(getClassFriendById(chatFriendId));
			}
			
			mChatFriend.setTime(message.getTime());
			mChatFriend.setLastMessage(message.getMessage());
			mChatFriend.setMsgNum(message.getOffLineMsgNum());
			mChatFriend.setType(message.getType());
			// For the system id, the raw text set above is overwritten with the formatted text
			// from handleSysMessage.
			if ("999999999".equals(chatFriendId)) {
				String msg = handleSysMessage(message);
				mChatFriend.setLastMessage(msg);
			}
			
			chatFriends.add(mChatFriend);
		}
		// Sorting is optional so that the list overload can sort once after the whole batch.
		if (sort) {
			ChatFriend.sort(chatFriends);
		}
	}

	private String handleSysMessage(ChatMessage message) {
		String msg;
		// For type "103", the body is parsed as ClassGroup JSON and turned into an invitation
		// line. Other types parse a ClassUser and use its name, or the anonymous name if there is
		// none. Types 100, 101 and 102 then add the request, accepted or rejected text; for
		// example type "101" for user A gives "A 接受了您的好友请求".
		if ("103".equals(message.getType())) {
			ClassGroup classGroup= JsonTool.json2povo(message.getMessage(), ClassGroup.class);
			msg = "您被邀请到 " + classGroup.getGroupname() + " 群";
		} else {
			ClassUser c = JsonTool.json2povo(message.getMessage(), ClassUser.class);
			if (c != null && c.getUsername() != null) {
				msg = c.getUsername();
			} else {
				msg = "匿名者";
			}
			if ("100".equals(message.getType())) {
				msg += "  请求加您为好友";
			} else if ("101".equals(message.getType())) {
				msg += " 接受了您的好友请求";
			} else if ("102".equals(message.getType())) {
				msg += " 拒绝了您的好友请求";
			}
		}

		return msg;
	}

	public void updateChatFriend(List<ChatMessage> msgs) {
		for (ChatMessage message : msgs) {
			updateChatFriend(message, false);
		}
		ChatFriend.sort(chatFriends);
	}

	public void clear() {
		// Only the static reference is dropped; this instance's fields keep their contents.
		mCommonData = null;
	}

	public List<ClassGroup> getClassGroups() {
		return classGroups;
	}

	public void setClassGroups(List<ClassGroup> classGroups) {
		if (classGroups != null && classGroups.size() > 0) {
			this.classGroups.clear();
			this.classGroups.addAll(classGroups);
		}
	}

	public void addClassGroup(ClassGroup classGroup) {
		if (classGroup != null) {
			synchronized (classGroups) {
				if (!classGroups.contains(classGroup)) {
					classGroups.add(classGroup);
				}
			}
		}
	}

	public void setGroupFriend(String groupId, List<ClassGroupfriend> classGroupfriends) {
		List<ClassGroupfriend> mList = classGroupfriends;
		// A null list is stored as an empty one, so no value stored here is ever null.
		if (mList == null) {
			mList = new ArrayList<ClassGroupfriend>();
		}
		groupfriends.put(groupId, mList);
	}

	public List<ClassGroupfriend> getGroupFriends(String groupId) {
		if (groupfriends.containsKey(groupId)) {
			return groupfriends.get(groupId);
		} else {
			// For an unknown group a new empty list is returned without being stored, so adding to
			// it does not change the cache.
			return new ArrayList<ClassGroupfriend>();
		}
	}

	public ClassGroupfriend getGroupFriend(String groupId, String friendId) {
		List<ClassGroupfriend> classGroupfriends = getGroupFriends(groupId);
		for (ClassGroupfriend mg : classGroupfriends) {
			// friendId must be non-null. If no member matches, a placeholder named anonymous is
			// returned and not stored.
			if (friendId.equals(mg.getFuid())) {
				return mg;
			}
		}
		ClassGroupfriend mClassGroupfriend = new ClassGroupfriend();
		mClassGroupfriend.setUsername("匿名者");
		return mClassGroupfriend;
	}
}
