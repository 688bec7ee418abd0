/*
 * Holds the teacher app's in-memory session state as one lazily created shared instance: a keyed
 * object cache used as refresh flags, the XMPP friend, roster, group-chat and message maps,
 * nickname lookups, the current course and class, and the grid geometry of the class screens.
 * Account switching goes through onChangeAccount, which empties or nulls much of this state. It
 * also opens the per-user xUtils database, whose upgrade listener adds an attachAccount column
 * filled with the user id to the chat tables. Nickname lookup falls through the jid_nick cache,
 * the local XUser table and the XMPP server in that order, caching what it finds.
 */
package com.obrilix.homeandschoolteacher.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.cloud.common.util.DensityUtil;
import com.obrilix.homeandschoolteacher.bean.ClassBean;
import com.obrilix.homeandschoolteacher.bean.Evaluation;
import com.obrilix.homeandschoolteacher.bean.GridViewInfo;
import com.obrilix.homeandschoolteacher.bean.HistoryCoursesShow;
import com.obrilix.teapar.entity.teacher.MobileTeacherCurriculumScheduleDetailed;
import com.obrilix.homeandschoolteacher.bean.Teacher;
import com.obrilix.homeandschoolteacher.bean.TestData;
import com.obrilix.teapar.entity.UserCore;
import com.obrilix.homeandschoolteacher.talk.DBMsgModel;
import com.obrilix.homeandschoolteacher.talk.IMsgTask;
import com.obrilix.homeandschoolteacher.talk.MUCInfo;
import com.obrilix.homeandschoolteacher.talk.MsgFraOrderTable;
import com.obrilix.homeandschoolteacher.talk.MsgStream;
import com.obrilix.homeandschoolteacher.talk.MsgUnRead;
import com.obrilix.homeandschoolteacher.talk.XMPPManager;
import com.obrilix.homeandschoolteacher.talk.XUser;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

/**
 * 运行时保存数据的内存对象
 */
public class RuntimeData {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static RuntimeData rtd;


	/**
	 * 缓存标记对象
	 */
	private Map<String, Object> cacheObj = new HashMap<String, Object>();

	/**
	 * Registers a countdown for room that checkOne decrements and drops once it reaches zero; a
	 * second call for the same room replaces the remaining count.
	 */
	public void addHistoryCheck(String room, int max_stanzas) {
		if (needCheck == null) {
			needCheck = new HashMap<>();

		}
		needCheck.put(room, max_stanzas);
	}

	/**
	 * True only when a countdown for room is still pending; a null or empty map means nothing is
	 * pending.
	 */
	public boolean needCheck(String room) {
		return !(needCheck == null || needCheck.size() == 0 || !needCheck
				.containsKey(room));
	}

	/**
	 * Replaces the contents in place rather than the list itself, so a list obtained earlier from
	 * getGroupChat sees the new rooms; a null or empty argument just leaves it empty.
	 */
	public void setGroupChat(List<MultiUserChat> groupChat) {
		this.groupChat.clear();
		if (groupChat != null && groupChat.size() > 0) {
			this.groupChat.addAll(groupChat);

		}

	}

	/**
	 * Counts one check against the room's countdown: a count of 2 becomes 1 and is stored back, a
	 * count of 1 becomes 0 and removes the room. Rooms without a countdown are ignored.
	 */
	public void checkOne(String room) {
		if (needCheck == null || !needCheck.containsKey(room)) {
			return;
		}
		int left = needCheck.get(room);
		LogUtils.i("check left:" + room + " " + left);
		if (--left <= 0) {
			needCheck.remove(room);
			// Nulling the emptied map lets needCheck and addHistoryCheck treat it as a fresh
			// start.
			if (needCheck.size() == 0) {
				needCheck = null;
			}
		} else {
			needCheck.put(room, left);
		}

	}

	/**
	 * Collections that callers may hold by reference are cleared in place, while xUsers and
	 * evasMap are dropped so the next addOrupdateUsers or getEvasMap starts fresh. multi2Room,
	 * needCheck, userCore, dbUtils, gridViewInfo, cur_appraise_type and CUR_CHAT_JID are not
	 * touched here.
	 */
	public void onChangeAccount() {
		LogUtils.i("runtimeData release start");
		if (cacheObj != null) {
			cacheObj.clear();
		}

		onlineJID.clear();
		FriendMessageMapData.clear();
		groupChat.clear();
		jid_nick.clear();
		MultiUserChatMessageMapData.clear();
		if (xUsers != null) {
			xUsers.clear();
			xUsers = null;
		}
		if (infos != null) {
			infos.clear();
		}

		couseInfo = null;
		curHistoryCoursesShow = null;
		classBean = null;
		teacher = null;

		if (evasMap != null) {
			evasMap.clear();
			evasMap = null;
		}

		// Also zeroes the total message count kept by the IM binder obtained from HTA.
		HTA.getInstance().getImBinder().setTotalMsgCount(0);
		LogUtils.i("runtimeData release complete");
	}

	/**
	 * Lazily creates the shared instance on first call; later calls return the same object.
	 */
	public static RuntimeData getInstance() {
		if (rtd == null) {
			rtd = new RuntimeData();
		}
		return rtd;
	}

	/**
	 * 在线的好友JID集合
	 */
	private Set<String> onlineJID = new HashSet<String>();
	/**
	 * Joined group chats; the list object itself is never replaced, only cleared and refilled.
	 */
	private List<MultiUserChat> groupChat = new ArrayList<MultiUserChat>();

	/**
	 * Set<JID>
	 */
	public Set<String> getOnlineJID() {
		// Returns the live set rather than a copy.
		return onlineJID;
	}

	/**
	 * Evaluations grouped by an integer key; null until getEvasMap or setEvasMap, and nulled again
	 * on account change.
	 */
	private Map<Integer, List<Evaluation>> evasMap;

	public Map<Integer, List<Evaluation>> getEvasMap() {
		if (evasMap == null) {
			evasMap = new HashMap<>();
		}
		return evasMap;
	}

	/**
	 * Null until initDbUtils runs; getNickNameByJID reads through it.
	 */
	private DbUtils dbUtils;
	/**
	 * key：教师XMPP的JID
	 */

	private ConcurrentHashMap<String, Vector<Message>> FriendMessageMapData = new ConcurrentHashMap<String, Vector<Message>>();

	/**
	 * Maps each joined MultiUserChat to its RoomInfo; created on the first addMulti2Room and left
	 * as is by onChangeAccount.
	 */
	Map<MultiUserChat, RoomInfo> multi2Room;

	/**
	 * key-room roomId ---value message vector
	 */
	public ConcurrentHashMap<String, Vector<Message>> MultiUserChatMessageMapData = new ConcurrentHashMap<String, Vector<Message>>();

	/**
	 * JID to nickname cache filled by getNickNameByJID; only non-empty nicknames are stored.
	 */
	public final Map<String, String> jid_nick = new HashMap<>();

	public DbUtils getDbUtils() {
		return dbUtils;
	}

	public ConcurrentHashMap<String, Vector<Message>> getFriendMessageMapData() {
		return FriendMessageMapData;
	}

	/**
	 * -1 until a screen sets an appraise type.
	 */
	private int cur_appraise_type = -1;

	public int getCur_appraise_type() {
		return cur_appraise_type;
	}

	public void setCur_appraise_type(int cur_appraise_type) {
		this.cur_appraise_type = cur_appraise_type;
	}

	public void setEvasMap(Map<Integer, List<Evaluation>> evasMap) {
		this.evasMap = evasMap;
	}

	/**
	 * Returns the stored geometry as is, possibly null; the Activity overload computes it when
	 * missing.
	 */
	public GridViewInfo getGridViewInfo() {
		return gridViewInfo;
	}

	/**
	 * The grid geometry of the class screens. When no screen has set it yet, it is computed from
	 * the activity's size and the course_manager_* dimens, the way SchoolOAManagerFragment does.
	 */
	public GridViewInfo getGridViewInfo(Activity act) {
		// Computed once and kept; a later call with another activity or orientation gets the first
		// result until setGridViewInfo replaces it.
		if (gridViewInfo == null) {
			Resources res = act.getResources();
			float statusBarHeight = DensityUtil.getStatusBarheight(act);
			float padding = res.getDimension(R.dimen.course_manager_gridview_padding);
			DisplayMetrics dm = DensityUtil.getScreenSize(act);
			float itemWidth = res.getDimension(R.dimen.course_manager_gridview_item_width);
			float itemHeight = res.getDimension(R.dimen.course_manager_gridview_item_height);
			float btnHeight = res.getDimension(R.dimen.course_manager_activity_bottom_height);
			float toolbarHeight = res.getDimension(R.dimen.abc_action_bar_default_height_material);
			int spacing = (int) res.getDimension(R.dimen.course_manager_gridview_spacing);
			float indicatorHeight = res.getDimension(R.dimen.course_manager_gridview_indicator_height);
			// Grid height is the screen height less the status bar, toolbar, one padding, bottom
			// bar and indicator; the width loses the padding on both sides.
			int height = (int) (dm.heightPixels - statusBarHeight - toolbarHeight - padding - btnHeight - indicatorHeight);
			int width = (int) (dm.widthPixels - padding * 2);
			int[] cols = fitCells(width, (int) itemWidth, spacing);
			int[] rows = fitCells(height, (int) itemHeight, spacing);
			GridViewInfo info = new GridViewInfo();
			info.setGridViewHeight(height);
			info.setGridViewWidth(width);
			// Row height spreads the grid height evenly after the gaps, e.g. height 1000, 3 rows
			// and spacing 10 give (1000 - 20) / 3 = 326; the width takes fitCells' own cell size.
			info.setItem_height((height - (rows[0] - 1) * spacing) / rows[0]);
			info.setItem_width(cols[1]);
			info.setMaxColumns(cols[0]);
			info.setMaxRows(rows[0]);
			gridViewInfo = info;
		}
		return gridViewInfo;
	}

	/**
	 * {count, size} of the cells that fit in length: whole cells, each grown or shrunk to take up
	 * the rest, minus its share of the gaps. At least one cell.
	 */
	private static int[] fitCells(int length, int size, int spacing) {
		// Whole cells that fit, never fewer than one, so a length shorter than size still yields
		// one cell.
		int count = Math.max(1, length / size);
		int space = length - count * size;
		// With spacing 10: length 1000, size 400 gives count 2 and space 200, which reaches size /
		// 2, so size becomes 400 + (400 - 200) / 2 = 500 and the result is {2, 495}. Length 1000,
		// size 300 gives count 3, space 100, size 300 - 100 / 3 = 267 and result {3, 261}.
		if (space >= size / 2) {
			size = size + (size - space) / count;
		} else {
			size = size - space / count;
		}
		// (count - 1) * spacing is divided by count in integer arithmetic, so each cell gives up
		// its truncated share of the gaps.
		return new int[]{count, size - (count - 1) * spacing / count};
	}

	public void setGridViewInfo(GridViewInfo gridViewInfo) {
		this.gridViewInfo = gridViewInfo;
	}

	/**
	 * Cached grid geometry; survives onChangeAccount.
	 */
	private GridViewInfo gridViewInfo;

	private ClassBean classBean;

	public ClassBean getClassBean() {
		return classBean;
	}

	private Teacher teacher;

	/**
	 * When no teacher has been set this falls back to TestData.getTeacher() and keeps that object.
	 */
	public Teacher getTeacher() {
		if (teacher == null) {
			teacher = TestData.getTeacher();
		}
		return teacher;
	}

	public void setClassBean(ClassBean classBean) {
		this.classBean = classBean;
	}

	/**
	 * 缓存对象
	 *
	 * @param key
	 * @param object
	 */
	public void cachObj(String key, Object object) {
		// Overwrites any earlier value under key; the entry stays until removed or onChangeAccount
		// clears the cache.
		cacheObj.put(key, object);
	}

	/**
	 * 取出缓存的对象
	 *
	 * @param key
	 * @return
	 */
	public Object getCacheObj(String key) {
		// Returns null both for a missing key and for a key stored with a null value;
		// containsCacheObj tells them apart.
		Object obj = null;
		if (cacheObj.containsKey(key)) {
			obj = cacheObj.get(key);
		}
		return obj;
	}

	public boolean containsCacheObj(String key) {
		return cacheObj.containsKey(key);
	}

	/**
	 * 取出缓存的对象并删除
	 *
	 * @param key
	 * @return
	 */
	public Object getCacheObjAndRemove(String key) {
		// Reads and removes in one step, so a stored value is handed out at most once.
		Object obj = null;
		if (cacheObj.containsKey(key)) {
			obj = cacheObj.get(key);
			cacheObj.remove(key);
		}
		return obj;
	}

	/**
	 * 是否包含, 包含则删除
	 *
	 * @param key
	 * @return
	 */
	public boolean containsCacheObjAndRemove(String key) {
		boolean result = false;
		if (cacheObj.containsKey(key)) {
			cacheObj.remove(key);
			result = true;
		}
		return result;
	}

	/**
	 * Consumes a refresh flag: true only when the key holds a Boolean, which is then removed; a
	 * Boolean false counts too, while a non-Boolean value stays cached and gives false.
	 */
	public boolean needRefrush(String key) {
		Object obj = getCacheObj(key);
		boolean needRefrush = false;
		if (obj != null && obj instanceof Boolean) {// 需要刷新
			removeCacheKey(key);
			needRefrush = true;
		}
		return needRefrush;
	}

	/**
	 * 在RuntimeData中移除指定对象
	 *
	 * @param key
	 */
	public void removeCacheKey(String key) {
		if (cacheObj.containsKey(key)) {
			cacheObj.remove(key);
		}
	}

	/**
	 * Current schedule course; setCouseInfo and setCurHistoryCoursesShow each clear the other, so
	 * at most one of the two is set.
	 */
	private MobileTeacherCurriculumScheduleDetailed couseInfo;


	public MobileTeacherCurriculumScheduleDetailed getCouseInfo() {
		return couseInfo;
	}

	public void setCouseInfo(MobileTeacherCurriculumScheduleDetailed couseInfo) {
		this.couseInfo = couseInfo;
		this.curHistoryCoursesShow = null;

	}

	public void setCurHistoryCoursesShow(HistoryCoursesShow curHistoryCoursesShow) {
		this.curHistoryCoursesShow = curHistoryCoursesShow;
		this.couseInfo = null;
	}

	public HistoryCoursesShow getCurHistoryCoursesShow() {
		return curHistoryCoursesShow;
	}

	private HistoryCoursesShow curHistoryCoursesShow;

	public List<MultiUserChat> getGroupChat() {
		return groupChat;
	}

	/**
	 * Returns the first joined chat whose room equals room exactly, or null.
	 */
	public MultiUserChat getMutiUserChatByRoom(String room) {
		for (MultiUserChat chat : groupChat) {
			if (chat.getRoom().equals(room)) {
				return chat;
			}
		}
		return null;
	}

	/**
	 * room jid ----class name
	 */
	public String getClassNameByRoomJID(String roomJID) {
		// Looks the room up among the mobile user's history courses by class id; null for an empty
		// JID, no courses or no match.
		String name = null;
		if (TextUtils.isEmpty(roomJID)) {
			return name;
		}
		List<HistoryCoursesShow> historyCoursesShowList = CommonData
				.getInstance().getMobileUser().getHistoryCoursesShowList();
		if (historyCoursesShowList == null
				|| historyCoursesShowList.size() == 0) {
			return name;
		}
		// A full JID is first passed through XMPPManager.escapeUserHost before being compared with
		// the stored class ids.
		if (roomJID.contains("@")) {

			roomJID = XMPPManager.escapeUserHost(roomJID);
		}
		for (HistoryCoursesShow coursesShow : historyCoursesShowList) {
			if (coursesShow == null || coursesShow.getClassId() == null) {
				continue;
			}
			if (coursesShow.getClassId().equals(roomJID)) {
				name = coursesShow.getClassName();
				return name;
			}
		}

		return name;

	}

	/**
	 * Sorts in place by message createTime, newest first; models without getMb() go ahead of all
	 * others and compare equal among themselves. Example: times 5, null, 9 sort to null, 9, 5.
	 */
	public static void sortDBMsgModel(List<DBMsgModel> list) {
		if (list != null && list.size() > 1) {
			Collections.sort(list, new Comparator<DBMsgModel>() {

				@Override
				public int compare(DBMsgModel m1, DBMsgModel m2) {
					if (m1.getMb() != null && m2.getMb() != null) {
						return Long.compare(m2.getMb().getCreateTime(), m1.getMb()
								.getCreateTime());
					}
					if (m1.getMb() == null && m2.getMb() != null) {
						return -1;
					} else if (m1.getMb() != null && m2.getMb() == null) {
						return 1;
					}
					return 0;
				}
			});
		}
	}

	/**
	 * Sorts in place by sortTime, largest first, e.g. 3, 7, 5 become 7, 5, 3; lists of one or none
	 * are left alone.
	 */
	public static void sortIMsgTask(List<IMsgTask> list) {
		if (list != null && list.size() > 1) {
			Collections.sort(list, new Comparator<IMsgTask>() {

				@Override
				public int compare(IMsgTask msgTask1, IMsgTask msgTask2) {
					return Long.compare(msgTask2.getSortTime(), msgTask1.getSortTime());
				}
			});
		}

	}

	/**
	 * 根据jid获取昵称 从缓存中取 或者openFire数据库
	 *
	 * @param jid
	 * @return
	 */
	public String getNickNameByJID(String jid) {
		LogUtils.i("searchJID:" + jid);
		String nickNmae = "";
		if (TextUtils.isEmpty(jid)) {
			return "";
		}
		// Lookup order: the jid_nick cache, then the openFireNickName column of the local XUser
		// table, then the XMPP server when chat abilities are on.
		if (jid_nick.get(jid) != null) {
			nickNmae = RuntimeData.getInstance().jid_nick.get(jid);
			LogUtils.i("cache:" + jid + "     /   " + nickNmae);

		}else {
			try {
				DbModel dbModel = getDbUtils()
						.findDbModelFirst(
								DbModelSelector.from(XUser.class).select(
										"openFireNickName").where("JID", "=", jid));
				if (dbModel != null) {
					nickNmae = dbModel.getString("openFireNickName");
				}
				LogUtils.i("find db nick:" + nickNmae);
			} catch (DbException e) {
				LogUtils.i("DBExeception:" + e);
			}

			if (TextUtils.isEmpty(nickNmae)) {
				// Without chat abilities the server is not asked, and an unknown JID ends with an
				// empty nickname.
				if (HTA.needChatAbilities) {
					nickNmae = HTA.getInstance()
							.getImBinder()
							.getXMPPManger()
							.searchNickNameByJID(
									XMPPManager.escapeUserHost(jid.trim()));
				}
				LogUtils.i("searchOpenfire:nickName:" + nickNmae);
			}

			// Only a found nickname is cached, so a JID with none is looked up again on the next
			// call.
			if (!TextUtils.isEmpty(nickNmae)) {
				RuntimeData.getInstance().jid_nick.put(jid, nickNmae);
			}


		}
		LogUtils.i("endJID:" + jid);
		// Falls back to the JID itself when no nickname was found; an empty JID already returned
		// an empty string.
		if (!TextUtils.isEmpty(nickNmae)) {
			return nickNmae;
		}
		return jid;

	}

	/**
	 * Room and nickname pairs for group chats; null until the first addMUCInfo, cleared but kept
	 * on account change.
	 */
	private List<MUCInfo> infos;


	/**
	 * 保存群组的roomID 和昵称 用于生成MultiUserChat对象
	 */
	public void addMUCInfo(MUCInfo info) {
		if (infos == null) {
			infos = new ArrayList<MUCInfo>();
		}
		// Duplicates are judged by MUCInfo.equals, so an equal info is stored once.
		if (!infos.contains(info)) {
			infos.add(info);
			LogUtils.i("add success:" + info);
		} else {
			LogUtils.i("already contains...");
		}
	}

	public List<MUCInfo> getInfos() {
		return infos;
	}

	/**
	 * room Id
	 */
	public String getRoomNicknameByRoomID(String roomID) {
		// Returns the nickname of the first stored info whose room equals roomID, or null.
		String nick = null;
		if (TextUtils.isEmpty(roomID)) {
			return nick;
		}
		if (infos != null && infos.size() != 0) {

			for (MUCInfo info : infos) {
				if (roomID.equals(info.getRoom())) {
					nick = info.getNickname();
					return nick;
				}
			}

		}
		return nick;

	}

	public void addMulti2Room(MultiUserChat chat, RoomInfo roomInfo) {
		if (multi2Room == null) {
			multi2Room = new HashMap<>();
		}
		// A chat already present has its RoomInfo replaced.
		multi2Room.put(chat, roomInfo);
	}

	public Map<MultiUserChat, RoomInfo> getMulti2Room() {
		return multi2Room;

	}

	public RoomInfo getRoomInfo(MultiUserChat multiUserChat) {
		if (multi2Room != null) {
			return multi2Room.get(multiUserChat);

		}
		return null;
	}

	public RoomInfo getRoomInfoByRoomID(String roomID) {
		RoomInfo info = null;
		if (multi2Room == null || multi2Room.size() == 0) {
			return null;
		}
		Set<MultiUserChat> multiUserChats = multi2Room.keySet();
		for (MultiUserChat chat : multiUserChats) {
			// Matches by prefix, so a bare room id finds a chat whose room starts with it; with
			// several matches the HashMap iteration order decides which wins.
			if (chat.getRoom().startsWith(roomID)) {
				info = multi2Room.get(chat);
				break;
			}
		}
		return info;

	}

	/**
	 * In-memory roster; null until the first non-empty addOrupdateUsers or setxUsers.
	 */
	private List<XUser> xUsers;

	public void addOrupdateUsers(List<XUser> users) {
		if (users == null || users.size() == 0) {
			return;
		}
		// The first non-empty list is adopted as is, without filtering by subscription, and later
		// merges change that same list object.
		if (xUsers == null) {
			xUsers = users;
			return;
		}
		for (XUser localX : users) {
			// Matching relies on XUser.equals. A known user with subscription "both" has its
			// fields copied onto the stored entry, any other subscription removes it, and unknown
			// users are added only with "both". Example: stored [A], incoming [A(from), B(both)]
			// leaves [B].
			int indexOf = xUsers.indexOf(localX);
			if (indexOf != -1) {
				if ("both".equals(localX.getSubscribe())) {
					XUser xUser = xUsers.get(indexOf);
					xUser.setOpenFireNickName(localX.getOpenFireNickName());
					xUser.setSubscribe(localX.getSubscribe());
					xUser.setAttachAccount(localX.getAttachAccount());
					xUser.setJID(localX.getJID());
					xUser.setGroups(localX.getGroups());
					xUser.setStatus(localX.getStatus());
				} else {
					xUsers.remove(indexOf);
				}

			} else {
				if ("both".equals(localX.getSubscribe())) {
					xUsers.add(localX);
				}
			}

		}
	}

	/**
	 * True only when a stored user's JID equals jid exactly; false while the roster is null or
	 * empty.
	 */
	public boolean isFriend(String jid) {
		boolean result = false;
		if (TextUtils.isEmpty(jid)) {
			return result;
		}
		if (xUsers == null || xUsers.size() == 0) {
			return result;
		}
		for (XUser user : xUsers) {
			if (jid.equals(user.getJID())) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void setxUsers(List<XUser> xUsers) {
		this.xUsers = xUsers;
	}

	public List<XUser> getxUsers() {
		return xUsers;
	}

	/**
	 * Per-room countdowns used by addHistoryCheck and checkOne; null when none are pending.
	 */
	private Map<String, Integer> needCheck;

	/**
	 * 当前的聊天对象
	 */
	public String CUR_CHAT_JID = null;

	public UserCore getUserCore() {
		return userCore;
	}

	public void setUserCore(UserCore userCore) {
		this.userCore = userCore;
	}

	private UserCore userCore;




	/**
	 * Opens dbutils.db at schema version 4 in the application context; the listener runs
	 * updateDbForVer2 for any older version, so every upgrade goes through the same attachAccount
	 * migration with this userId.
	 */
	public void initDbUtils(final String userId) {
		dbUtils = DbUtils.create(HTA.getInstance(), "dbutils.db", 4,
				new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils dbu, int oldVersion, int newVersion) {
						LogUtils.i("oldVersion/newVersion:" + oldVersion
								+ "/" + newVersion);
						if (oldVersion < newVersion) {
							updateDbForVer2(dbu, userId);
						}
					}
				});
		// Lets DbUtils wrap its operations in transactions.
		dbUtils.configAllowTransaction(true);

	}

	/**
	 * Opens the user's database. The upgrade runs inside DbUtils.create before this returns, so
	 * container stays empty and the caller goes on at once; complete is for a deferred upgrade.
	 */
	public DbUtils initDbUtils(Context context, String userId, List<Integer> container, ICallBack<Boolean> complete) {
		initDbUtils(userId);
		return dbUtils;
	}

	private void dropColumn(DbUtils dbUtils) {
		//获取表名
		String tableName = Table.get(dbUtils, MsgFraOrderTable.class).tableName;
		try {
			String sql = "drop table if exists temp";
			dbUtils.execNonQuery(sql);
			String tableName1 = Table.get(dbUtils, MsgFraOrderTable.class).tableName;
			sql = "create table temp as select id,msgGroup,sortTime,table_id,c_type from " + tableName1 + " where 1=1";
			LogUtils.i("sql:" + sql);
			dbUtils.execNonQuery(sql);
			sql = "drop table if exists " + tableName1;
			dbUtils.execNonQuery(sql);
			sql = "alter table temp rename to " + tableName1;
			dbUtils.execNonQuery(sql);

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void updateDbForVer2(DbUtils dbUtils, String userId) {
		//dbutils.db版本2 的处理
		try {
			// Without a MsgFraOrderTable table the four chat tables are dropped; otherwise each
			// existing chat table gains attachAccount set to userId. Any DbException stops the
			// remaining steps and is only printed.
			if (!dbUtils.tableIsExist(MsgFraOrderTable.class)) {
				dbUtils.dropTable(XUser.class);
				dbUtils.dropTable(DBMsgModel.class);
				dbUtils.dropTable(MsgUnRead.class);
				dbUtils.dropTable(MsgStream.class);
			} else {
				// DBMsgModel is passed by literal table name, while the others use the simple
				// class name or Table.get.
				chageTable(dbUtils, DBMsgModel.class, "DBMsgModel", userId);
				chageTable(dbUtils, MsgUnRead.class, MsgUnRead.class.getSimpleName(), userId);
				Class<MsgFraOrderTable> mCls = MsgFraOrderTable.class;
				// The before and after listings only log attachAccount values, so the migration
				// result shows in the log.
				List<MsgFraOrderTable> findAll = dbUtils.findAll(mCls);
				if (findAll != null) {
					LogUtils.i("before MsgFraOrderTable-----------------");
					for (MsgFraOrderTable m : findAll) {
						LogUtils.i("table:" + m.getAttachAccount());
					}
				}
				String tableName = Table.get(dbUtils, mCls).tableName;
				LogUtils.i("tableName:" + tableName);
				chageTable(dbUtils, mCls, tableName, userId);
				List<MsgFraOrderTable> findAll2 = dbUtils.findAll(Selector.from(mCls).where("id", ">", 0));
				if (findAll2 != null) {
					LogUtils.i("after MsgFraOrderTable-----------------");
					for (MsgFraOrderTable m : findAll2) {
						LogUtils.i("table:" + m.getAttachAccount());
					}
				}
				tableName = Table.get(dbUtils, MsgStream.class).tableName;
				LogUtils.i("tableName:" + tableName);
				chageTable(dbUtils, MsgStream.class, tableName, userId);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void printListString(List<String> allColXuser) {
		StringBuilder sStringBuilder = new StringBuilder();
		if (allColXuser != null) {
			for (String colN : allColXuser) {
				sStringBuilder.append(colN).append(" ");
			}
		}
		LogUtils.i("allColN:" + sStringBuilder.toString());

	}

	private void chageTable(DbUtils dbUtils, Class<?> c, String tableName, String userId) throws DbException {
		//改表，均增加 attachAccount 列 并且填充为当前用户名字
		if (dbUtils.tableIsExist(c)) {
			List<String> allColXuser = getTableAllColumnNames(tableName, dbUtils);
			if (!allColXuser.contains("attachAccount")) {
				String sql = "alter table " + tableName + " add attachAccount TEXT";
				dbUtils.execNonQuery(sql);
				sql = "update " + tableName + " set attachAccount=?";
				dbUtils.execNonQuery(new SqlInfo(sql, userId));
				LogUtils.i("add  column success.. for" + c.getSimpleName());
			} else {
				LogUtils.i("c" + c.getSimpleName() + " contains attachAccount!");
			}
		}
	}

	private List<String> getTableAllColumnNames(String tableName, DbUtils dbUtils) throws DbException {
		List<String> dbFieldsList = new ArrayList<>();
		// Only the column metadata of an unfiltered select is read, and the cursor is closed
		// afterwards.
		String str = "select * from " + tableName;
		Cursor execQuery = dbUtils.execQuery(str);
		int columnCount = execQuery.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			dbFieldsList.add(execQuery.getColumnName(i));

		}
		execQuery.close();
		return dbFieldsList;
	}

	@SuppressWarnings("unchecked")
	private void updateDb(DbUtils dbUtils, String tableName, boolean isPrefixC) {
		try {
			Class<DBMsgModel> c = (Class<DBMsgModel>) Class
					.forName("com.obrilix.homeandschool.talk.DBMsgModel");
			if (dbUtils.tableIsExist(c)) {
				List<String> dbFieldsList = new ArrayList<String>();
				String str = "select * from DBMsgModel";
				Cursor execQuery = dbUtils.execQuery(str);
				int columnCount = execQuery.getColumnCount();
				for (int i = 0; i < columnCount; i++) {
					dbFieldsList.add(execQuery.getColumnName(i));

				}
				execQuery.close();

				Field[] f = c.getDeclaredFields();
				for (int i = 0; i < f.length; i++) {
					String fildName = f[i].getName();
					if (fildName.equals("serialVersionUID")) {
						continue;
					}
					if (isExist(dbFieldsList, fildName, isPrefixC)) {
						continue;
					}
					String fildType = f[i].getType().toString();
					if (fildType.equals("class Java.lang.String")) {
						str = "alter table " + tableName + " add " + fildName
								+ " TEXT ";
						dbUtils.execNonQuery(str);
					} else if (fildType.equals("int") || fildType.equals("long")
							|| fildType.equals("boolean")) {
						str = "alter table " + tableName + " add " + fildName
								+ " INTEGER ";
						dbUtils.execNonQuery(str);
					}
				}

			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断字段是否存在
	 */
	private boolean isExist(List<String> dbFieldsList, String fildName,
							boolean isPrefixC) {

		// With isPrefixC the field is looked for as c_ plus its name, e.g. sortTime is checked as
		// c_sortTime.
		if (isPrefixC) {
			fildName = "c_" + fildName;
		}
		return dbFieldsList.contains(fildName);

    }

}
