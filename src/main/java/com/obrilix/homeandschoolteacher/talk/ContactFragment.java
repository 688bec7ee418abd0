/*
 * Contact list fragment that shows the XMPP roster in an indexed, pinned-header list and reacts to
 * messages from the IM service. Its presenter builds a Handler with this fragment as callback and
 * hands it to the IM binder, so roster results, errors and notices arrive in handleMessage.
 * Messages that arrive while the fragment is not added are cached and replayed in onResume. A
 * pull-down sets state to 1 and asks the binder to reload the roster, and handleMessage later
 * closes the refresh through endRefrush. The first roster builds the adapter in init; later ones
 * refill it through doWork.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.common.CommonData;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.listview.listviewfilter.ConvertData;
import com.ixlalin.batter.view.listview.listviewfilter.ListHashMap;
import com.ixlalin.batter.view.listview.listviewfilter.PinnedHeaderListView;
import com.ixlalin.batter.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BatterFragment implements PullToRefreshLayout.OnRefreshListener,ICFView , Handler.Callback {

	@ViewInject(value = R.id.pinned_lv)
	private PinnedHeaderListView pinned_lv;
	@ViewInject(value = R.id.tul_tv_show)
	private TextView tul_tv_show;
	@ViewInject(value = R.id.frc_refresh)
	private PullToRefreshLayout frc_refresh;

	private SmackUserAdapter sa;

	private ContactFragmentPresenter presenter;
	private FriendPresenceReceiver receiver;
	private Context ctx;
	/**
	 * 用户点击分组列表项的分组位置
	 */
	private int userClickGroupPosition = -1;
	/**
	 * 1 while a pull-down waits for the roster, 2 after a pull-up, and reset to 0 by endRefrush.
	 */
	protected int state;


	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.talk_user_layout;
	}

	@Override
	protected void onCreateViewEnd() {
		super.onCreateViewEnd();
		LogUtils.i("onCreateViewEnd..." + presenter);
		// The presenter, and with it the handler registration and the refresh listener, is created
		// once per fragment instance.
		if (presenter == null) {
			presenter = new ContactFragmentPresenter(this);

			frc_refresh.setOnRefreshListener(this);
			// Pull-up is disabled; only pull-down reloads the roster.
			frc_refresh.disablePullUp();

		}
		// ctx is used by onResume and onPause to register and unregister the receiver.
		this.ctx = getContext();
	}

	class FriendPresenceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			// The receiver only logs, and holds the fragment's lock while doing so.
			synchronized (ContactFragment.this) {
				LogUtils.i("FriendPresenceReceiver onReceive ");
			}
		}

	}

	 @Override
	 public boolean handleMessage(Message msg) {

		// Every branch returns true, marking each message as handled.
		if (isDetached()) {
			LogUtils.e("detached return...");
			return true;
		} else {
			LogUtils.e(isAdded() + "   " + isDetached());
			if (!isAdded()) {
				// While not added, the message is copied into the presenter's queue and handled
				// when onResume replays it.
				presenter.cacheBlockMsg(msg);

			} else {
				switch (msg.what) {
					case 256: // error message
						// Here msg.obj carries a string resource id, not text.
						String normalMsg = getString((int) msg.obj);
						LogUtils.i("HANDLER_ERROR_MSG / state:" + normalMsg + "   " + state);
						showError(getString((int) msg.obj));
						// Only a pending pull-down is closed; otherwise the red message is just
						// shown.
						if(state==1){
							endRefrush(false);
						}
						break;
					case 260: // roster loaded
						LogUtils.e("HANDLER_GET_ROSTER_SUCCESS..." + state);
						tul_tv_show.setVisibility(View.GONE);
						List<XUser> users = RuntimeData.getInstance().getxUsers();
						if(users!=null){
							// The first roster creates the adapter from a copy of the shared list;
							// later ones refill the existing adapter in place and notify it.
							if (sa == null) {
								init(new ArrayList<XUser>(users));
							}
							else{
								doWork(new ArrayList<XUser>(users), true);
							}
							if(state==1){
								endRefrush(true);
							}
						}
						
						break;
					case 259: // adding a friend failed
						LogUtils.i("HANDLER_ADDENTRY_FAIL");
						toast(getString(R.string.talk_add_friend_fail));
						break;
					case 16: // normal message
						String normalMsg1 = getString((int) msg.obj);
						LogUtils.i("HANDLER_NORMAL_MSG:" + normalMsg1);
						showMsg(normalMsg1);
						break;
					case 261: // roster error
						if(msg.obj!=null){
							// Here msg.obj is already text. A pending refresh or load is closed as
							// failed.
							toast(msg.obj.toString());
						}
						endRefrush(false);
						break;
				}
			}

		}
		return true;

	}
	 

	/**
	 * Flattens the users of every group into one list, group by group; a null group list gives an
	 * empty list.
	 */
	private List<XUser> getAllUserFromGs(List<XGroup> xGroups) {
		List<XUser> allUsers = new ArrayList<>();
		if (xGroups != null) {
			for (XGroup g : xGroups) {
				allUsers.addAll(g.getUsers());
			}
		}
		return allUsers;
	}

	@Override
	public void showError(String st) {
		tul_tv_show.setVisibility(View.VISIBLE);
		tul_tv_show.setText(st);
		tul_tv_show.setTextColor(Color.RED);
		// The click action depends on which error text is shown. setInfo replaces that text, so
		// repeat taps match none of the three branches until showError runs again.
		tul_tv_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtils.i(tul_tv_show.getText().toString());
				if (tul_tv_show.getText().equals(getString(R.string.talk_connect_talk_fail))) {
					setInfo(getString(R.string.talk_reconnecting));
					HTA.getInstance().getImBinder()
							.startXMPP(CommonData.getInstance().getMobileUser().getUserId());
				} else if (tul_tv_show.getText().equals(getString(R.string.talk_login_fail))) {
					setInfo(getString(R.string.talk_logining_getdata));
					// A new connection: Smack keeps a failed login on its connection until it reconnects.
					HTA.getInstance().getImBinder().startXMPP();
				} else if (tul_tv_show.getText().equals(getString(R.string.talk_create_account_fail))) {
					setInfo(getString(R.string.talk_retry));
					HTA.getInstance().getImBinder().reCreateOrLogin();
				}
			}
		});
	}

	private void setInfo(String s) {
		tul_tv_show.setTextColor(Color.BLACK);
		tul_tv_show.setText(s);
		tul_tv_show.invalidate();
	}

	public void showMsg(String str) {
		tul_tv_show.setVisibility(View.VISIBLE);
		tul_tv_show.setText(str);
		tul_tv_show.setTextColor(Color.BLACK);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.i("receiver:" + receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replays messages that were cached while the fragment was not added.
		presenter.releaseBlockMsg();
		if (receiver == null) {
			receiver = new FriendPresenceReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.faner.txmpp.friend.presence.broadcast.action");
		// Registered on every resume and unregistered in onPause, so each registration is paired
		// with one removal.
		ctx.registerReceiver(receiver, filter);
		LogUtils.i("receiver:" + receiver.hashCode());
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.i("onPause...");
		ctx.unregisterReceiver(receiver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			// Clears the binder's handler, so roster messages stop reaching this fragment.
			presenter.release();
		}
	}

	@Override
	public void init(List<XUser> xUsers) {
		LogUtils.i("invoke init...");

		// Nothing is built while there is no activity; sa then stays null, so the next roster
		// message calls init again.
		if (this.getActivity() != null) {
			LogUtils.i("invoke init in  runnable ...");
			// The header, which opens the group list, is added only once even if init runs again.
			if (pinned_lv.getHeaderViewsCount() == 0) {
				addHeadView();
			}
			pinned_lv.setIndexBarBackgroundColor(0);

			ListHashMap<String, Integer> validIndexLetters = new ListHashMap<String, Integer>();
			List adapterItems = xUsers;
			// The adapter starts with the roster list and an empty index map; doWork then replaces
			// both with the converted, indexed data.
			sa = new SmackUserAdapter(adapterItems, this.getActivity() == null ? HTA.getInstance() : this.getActivity(), validIndexLetters);
			doWork(adapterItems, false);
			pinned_lv.setAdapter(sa);
			pinned_lv.setBackgroundColor(getResources().getColor(R.color.message_main_color));
			pinned_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					LogUtils.i("Position:" + position);
					// position counts header rows, so the header count is subtracted. With one
					// header, position 1 is the first user, and a tap on the header gives index -1
					// and is ignored.
					if (sa.getList() != null && sa.getList().size() > position - pinned_lv.getHeaderViewsCount()) {
						int index = position - pinned_lv.getHeaderViewsCount();
						if (index >= 0 && index < sa.getList().size()) {
							XUser item = (XUser) sa.getList().get(position - pinned_lv.getHeaderViewsCount());
							Intent intent = new Intent(ContactFragment.this.getActivity(), ChatActivity.class);
							// The chat screen receives the user's JID, nickname and display name.
							intent.putExtra("CACHE_KEY_JID", item.getJID());
							intent.putExtra("FRIEND_NameDescJson", item.getOpenFireNickName());
							intent.putExtra("TITLE", item.getShowName());
							ContactFragment.this.startActivity(intent);
						}

					}
				}
			});

		}

	}

	/**
	 * Rebuilds the adapter's rows and index letters in place from origin. notifyDataChange is
	 * false in init, where the adapter is set on the list right after.
	 */
	private void doWork(List<XUser> origin, boolean notifyDataChange) {
		if (origin != null && origin.size() > 0) {
			XUser xUser = origin.get(0);
			Class cc = xUser.getClass();
			LogUtils.i("classes:" + cc.toString() + "user.getClass" + xUser.getClass());
			
		}
		ListHashMap<String, Integer> validIndexLetters = new ListHashMap<String, Integer>();
		// ConvertData fills validIndexLetters while it converts origin into list rows.
		List temp = ConvertData.convert(origin, validIndexLetters, XUser.class);
		sa.getList().clear();
		sa.getValidIndexLetters().clear();
		sa.getValidIndexLetters().putAll(validIndexLetters);
		sa.getList().addAll(temp);
		if (notifyDataChange) {

			sa.notifyDataSetChanged();
		}
	}

	private void addHeadView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(
				R.layout.talk_contact_header, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AllGroupActivity.class);
				startActivity(intent);
			}
		});

		pinned_lv.addHeaderView(view);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtils.i("onSavedInstanceState....");
	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		state = 1;
		LogUtils.i("contactFragment onRefresh...");
		// The refresh stays open until handleMessage calls endRefrush.
		HTA.getInstance().getImBinder().reloadRoster();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		//no load
		state = 2;
	}

	public void endRefrush(final boolean b) {
		// Posted to the refresh layout, so it can be called from any thread; the state check and
		// reset happen when the runnable runs.
		frc_refresh.post(new Runnable() {

			@Override
			public void run() {
				// finish codes: 0 = success, 1 = failure
				if (state == 1) {
					frc_refresh.refreshFinish(b ? 0 : 1);
					state = 0;
				} else if (state == 2) {
					state = 0;
					frc_refresh.loadmoreFinish(b ? 0 : 1);

				}
			}
		});

	}

}
