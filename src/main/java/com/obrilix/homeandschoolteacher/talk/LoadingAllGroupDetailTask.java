/*
 * Fetches, off the UI thread, the roster of every group chat passed to execute and hands it to a
 * callback on the UI thread. For each room, doInBackground asks the server for owners, admins and
 * members, files them in the shared result map, then fetches the room's info and caches it in
 * RuntimeData. Any of the three caught Smack failures ends the loop and makes onPostExecute pass
 * null instead of the map. A null or empty input list skips the server calls, and the callback
 * gets an empty map.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.os.AsyncTask;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

/**
 * 拉取所有群聊
 */
public class LoadingAllGroupDetailTask extends AsyncTask<List<MultiUserChat>, Void, Boolean>{
	
	/**
	 * Written in doInBackground on the worker thread and read in onPostExecute on the UI thread;
	 * keys are the chat objects from the input list.
	 */
	Map<MultiUserChat, List<List<Affiliate>>> result;
	ICallBack<Map<MultiUserChat, List<List<Affiliate>>>> callBack;

	/**
	 * The raw ICallBack is stored in the typed field unchecked, so it must accept this map shape
	 * or null.
	 */
	public LoadingAllGroupDetailTask(ICallBack callBack){
		this.callBack = callBack;
		result = new HashMap<MultiUserChat, List<List<Affiliate>>>();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(List<MultiUserChat>... params) {
		List<MultiUserChat> chats = params[0];
		if (chats != null && chats.size() != 0) {
			try {
				for (MultiUserChat chat: chats) {
					List<List<Affiliate>> container = new ArrayList<List<Affiliate>>();
					List<Affiliate> allPersons = new ArrayList<Affiliate>();
					List<Affiliate> onLinePers = new ArrayList<Affiliate>();
					// Index 0 is an online list that this loop never fills, and index 1 holds all
					// affiliates; readers depend on this order.
					container.add(onLinePers);
					container.add(allPersons);

					List<String> occs = chat.getOccupants();
					int count = chat.getOccupantsCount();
					LogUtils.i("occupant size:"+count);
					for(String str: occs) {
						LogUtils.i("occupants:"+str);
					}

					Collection<Affiliate> admins = chat.getAdmins();
					Collection<Affiliate> members = chat.getMembers();
					//成员列表
					Collection<Affiliate> owners = chat.getOwners();
					// Owners come first, then admins, then members, in that order.
					allPersons.addAll(owners);
					allPersons.addAll(admins);
					allPersons.addAll(members);

					// The entry is stored before the room info call, so a failure there leaves a
					// partly filled map, but the callback then receives null anyway.
					result.put(chat, container);
					
					//群展开缓存群信息
					XMPPTCPConnection com = HTA.getInstance().getImBinder().getXMPPManger().util.getCon();
					RoomInfo roomInfo = MultiUserChat.getRoomInfo(
							com,chat.getRoom());
					RuntimeData.getInstance().addMulti2Room(chat, roomInfo);
				}
			} catch (SmackException.NoResponseException e) {
				e.printStackTrace();
				return false;
			} catch (XMPPException.XMPPErrorException e) {
				e.printStackTrace();
				return false;
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
				return false;
			}
		}
		// Also reached for null or empty input, which yields an empty map rather than null.
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Null signals that a Smack request failed; an empty map means there were no chats to
		// load.
		if (result) {
			callBack.callBack(this.result);
		} else {
			callBack.callBack(null);
		}
	}
}
