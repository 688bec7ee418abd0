/*
 * Links ContactFragment to the IM binder. The constructor registers a Handler that dispatches to
 * the fragment, and cacheBlockMsg queues copies of messages while the fragment is not added.
 * releaseBlockMsg resends them in arrival order, and release unregisters the handler.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.os.Handler;
import android.os.Message;

import com.obrilix.homeandschoolteacher.HTA;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactFragmentPresenter {
	Handler handler;
	ContactFragment contactFragment;
	private List<Message> blockMessage;
	private List<XGroup> groups;

	public ContactFragmentPresenter(ContactFragment contactFragment) {
		this.contactFragment = contactFragment;
		groups = new ArrayList<>();		
		handler = new Handler(this.contactFragment);		
		HTA.getInstance().getImBinder().setCfhandler(handler);
		blockMessage = new ArrayList<Message>();
	}
	
	public void cacheBlockMsg(Message msg){
		LogUtils.i("cache msg what:"+msg.what);
		// Message.obtain copies the message, because the original is recycled once handling
		// returns.
		blockMessage.add(Message.obtain(msg));
	}

	public void releaseBlockMsg(){
		if(blockMessage.size()>0){
			for(Message msg:blockMessage){
				LogUtils.i("release Msg:"+msg +"     "+msg.what );
				handler.sendMessage(msg);
			}
			blockMessage.clear();
		}
	}

	public void release(){
		HTA.getInstance().getImBinder().setCfhandler(null);
	}


	public List<XGroup> getGroups() {
		return groups;
	}
}
