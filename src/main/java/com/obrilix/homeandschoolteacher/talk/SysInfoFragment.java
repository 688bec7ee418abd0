/*
 * Shows the friend requests stored in the new-friends pseudo chat and lets the user answer pending
 * ones. load reads the requests in the background and runs once from initData, then again on every
 * new-message broadcast while the fragment is resumed. An answer goes through the IM binder's
 * agreeAddFriend. Its Future is awaited on the binder's thread pool so the UI thread does not
 * block, and a failed answer is shown as a toast. The beans list is shared with the adapter, and
 * only load's onPostExecute replaces its contents, on the main thread.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.obrilix.teapar.talk.XMPPConUtil;
import com.cloud.common.util.ILoader;
import com.lidroid.xutils.exception.DbException;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * "New friends": the friend requests and answers that came in. A pending request can be agreed
 * or refused; the row then shows the answer.
 */
public class SysInfoFragment extends BatterFragment {
    @ViewInject(R.id.tsi_lv)
    private ListView listView;

    /**
     * The adapter's backing list. The background task builds its own list, and that list is copied
     * in here only on the main thread.
     */
    private final List<SystemInfoBean> beans = new ArrayList<>();
    private CommonAdapter<SystemInfoBean> adapter;
    /** Answers are stored on the chat service's thread, which then broadcasts; the list reloads. */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.talk_sysinfo;
    }

    @Override
    protected void initData() {
        super.initData();
        // The empty view shows while beans is empty, for example before the first load finishes.
        listView.setEmptyView(cacheView.findViewById(R.id.tsi_empty));
        adapter = new CommonAdapter<SystemInfoBean>(getActivity(), beans, R.layout.talk_sysinfo_item) {
            @Override
            public void convert(ViewHolder cvh, final SystemInfoBean bean) {
                ImageView head = cvh.getView(R.id.tsii_iv_head);
                TextView name = cvh.getView(R.id.tsii_tv_name);
                TextView desc = cvh.getView(R.id.tsii_tv_desc);
                Button agree = cvh.getView(R.id.tsii_btn_agree);
                Button refuse = cvh.getView(R.id.tsii_btn_refuse);
                String nick = bean.getNickName();
                // An empty nickname falls back to the sender JID, passed through escapeUserHost.
                name.setText(TextUtils.isEmpty(nick) ? XMPPManager.escapeUserHost(bean.getFromUser()) : nick);
                NameDescJson ndj = bean.getNameDescJson();
                if (ndj == null || TextUtils.isEmpty(ndj.getHeadUrl())) {
                    head.setImageResource(R.mipmap.boy_square);
                } else {
                    ILoader.displayS(head, NetUtil.addPhotoPrefix(ndj.getHeadUrl()));
                }
                // Buttons show only for an unanswered request: the PRECENCE_INIT type that
                // savePrecence stores, with the subscribe request type. Once updatePrecenceMsg
                // sets the agree or disagree type, the row shows the description of that answer
                // instead of the stored text.
                boolean pending = bean.getMb().getType() == MessageBean.PRECENCE_INIT
                        && bean.getSystemInfoType() == SystemInfoBean.PresenceSubscribe;
                desc.setText(bean.getMb().getType() == MessageBean.PRECENCE_INIT ? bean.getSystemInfo()
                        : SystemInfoBean.getDescOfType(bean.getMb(), bean.getFromUser(), true));
                agree.setVisibility(pending ? View.VISIBLE : View.GONE);
                refuse.setVisibility(pending ? View.VISIBLE : View.GONE);
                // The listeners are set again on every bind because rows are reused. This way a
                // recycled row answers for the bean it now shows, not for an earlier one.
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answer(bean, true);
                    }
                });
                refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answer(bean, false);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every ACTION_NEW_MSG reloads the whole list, including the one sent after a request is
        // stored or answered.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(XMPPConUtil.ACTION_NEW_MSG));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Reads the requests off the main thread: a request without a name card asks the search
     * service for the sender's name.
     */
    private void load() {
        // The database is read off the main thread, and the results are applied in onPostExecute.
        new AsyncTask<Void, Void, List<SystemInfoBean>>() {
            @Override
            protected List<SystemInfoBean> doInBackground(Void... voids) {
                List<SystemInfoBean> list = new ArrayList<>();
                // An unbound service gives an empty list, which clears the rows on screen.
                if (HTA.getInstance().getImBinder() == null) {
                    return list;
                }
                try {
                    for (DBMsgModel model : HTA.getInstance().getImBinder().getXMPPManger().findNewFriendsMsgFromDB()) {
                        MessageBean mb = MessageBean.getMBFromJson(model.getContentJson());
                        // Rows whose content does not parse into a MessageBean are skipped.
                        if (mb == null) {
                            continue;
                        }
                        SystemInfoBean bean = new SystemInfoBean();
                        bean.setFromUser(model.getFrom());
                        bean.setToUser(model.getTo());
                        bean.initDescAndType(mb, model.getFrom());
                        list.add(bean);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<SystemInfoBean> list) {
                // A null activity means the fragment was detached while the task ran. The results
                // are then dropped, and the adapter is not touched.
                if (getActivity() == null) {
                    return;
                }
                beans.clear();
                beans.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private void answer(SystemInfoBean bean, final boolean agree) {
        // agreeAddFriend returns a Future of a result code, and 0 counts as success. result starts
        // at 1, so an interrupted or failed wait is also reported as a failure.
        final Future<Integer> future = HTA.getInstance().getImBinder().agreeAddFriend(bean.getFromUser(), agree,
                SystemInfoBean.getJsonName(bean.getMb()));
        // future.get() blocks, so the wait runs on the binder's pool instead of the UI thread.
        HTA.getInstance().getImBinder().executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                int result = 1;
                try {
                    result = future.get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
                if (result != 0) {
                    toast(R.string.talk_send_add_friend_fail);
                }
            }
        });
    }
}
