/*
 * Searches XMPP users through the server's search component, or through a scanned QR code, and
 * lets the user act on each result. A search runs in an AsyncTask that fetches result rows and
 * parses each Name, which is either JSON or plain text. The task marks each user as self, friend
 * or stranger, then refills the shared `results` list that the CommonAdapter shows. Row buttons
 * open ChatActivity or confirm a friend request through the IM binder. A local broadcast receiver
 * is registered in initLocalData and unregistered in onDestroy, and it turns the request outcome
 * into a toast.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BaseActivity;
import com.obrilix.homeandschoolteacher.common.RegUtils;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.dialog.CustomChooseDialog;
import com.obrilix.homeandschoolteacher.util.ActivityUtils;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.homeandschoolteacher.util.NetUtil;
import com.google.gson.JsonSyntaxException;
import com.karics.library.zxing.android.CaptureActivity;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.search.ReportedData;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.jivesoftware.smackx.xdata.Form;

/**
 * 搜索好友
 */

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {

    // 是否已经是 本人（1）朋友（2）陌生人（3）
    public final static int relation_mySelf = 1;
    public final static int relation_friend = 2;
    public final static int relation_stranger = 3;
    @ViewInject(R.id.friend_add_search_edit)
    private EditText friend_add_search_edit;


    @ViewInject(R.id.friend_add_list)
    private ListView friend_add_list;

    /**
     * Adapter built on `results`; it must be notified after each change to that list.
     */
    private CommonAdapter ca;
    /**
     * Holds only the most recently started search; this is the task onDestroy cancels.
     */
    private AsyncTask asyncTask;
    private LocalBroadcastManager lbm;
    /**
     * Shows the outcome of "com.faner.add.friend" broadcasts as a toast.
     */
    BroadcastReceiver br;

    /**
     * One row of search results; `relation` holds one of the relation_* constants.
     */
    public class OpenFireSearchUser {
        /**
         * Non-null only when the raw Name matched the JSON pattern and parsed successfully.
         */
        NameDescJson nameDescJson;
        String JID;            //jid
        String Email;          //邮箱
        String Username;        //用户名
        String nickName;         //显示用的昵称，由原始数据解析得到
        /**
         * 服务器返回的原始 Name 数据，可能为 NameDescJson 格式的 JSON
         */
        String originalName;
        /**
         * 是否已经是 本人（1）朋友（2）陌生人（3）
         */
        int relation;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_add;
    }

    @ViewInject(R.id.afa_scanner)
    private RelativeLayout afa_scanner;

    @Override
    protected void initLocalData() {
        super.initLocalData();
        friend_add_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Go action starts a search. Returning false leaves the event
                // to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // onSearchClick does not read its view argument, so null is passed.
                    onSearchClick(null);
                }
                return false;
            }
        });

        afa_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentS = new Intent(SearchFriendActivity.this, CaptureActivity.class);
                // 262 is the request code that onActivityResult checks to recognise the scanner
                // result.
                startActivityForResult(intentS, 262);
            }
        });
        // Must be created before the adapter below, which is built on this same list.
        results = new ArrayList<>();
        lbm = LocalBroadcastManager.getInstance(this);
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.faner.add.friend")) {
                    // The success flag defaults to false, so a broadcast without it counts as a
                    // failure.
                    boolean sucess = intent.getBooleanExtra("BROADCAST_SUCCESS_KEY", false);
                    if (sucess) {
                        String msg = getString(R.string.talk_already_send_add_request);
                        showToast(msg);
                    } else {
                        // The error extra is a string resource id; if it is absent, the generic
                        // unknown-error text is used.
                        showToast(getString(intent.getIntExtra("BROADCAST_ERROR_INFO_KEY", R.string.unkown_error)));
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.faner.add.friend");
        // Paired with the unregisterReceiver call in onDestroy.
        lbm.registerReceiver(br, filter);
        ca = new CommonAdapter<OpenFireSearchUser>(this, results, R.layout.search_friend_item) {

            // For example, name "Li" and mark "Class 2" become "Li   [Class 2]".
            String format = "%1$s   [%2$s]";

            @Override
            public void convert(com.ixlalin.batter.view.ViewHolder cvh, OpenFireSearchUser o) {
                TextView itc_tv_name = (TextView) cvh.getView(R.id.itc_tv_name);
                ImageView itc_iv_header = (ImageView) cvh.getView(R.id.itc_iv_header);
                TextView tv_send_msg = (TextView) cvh.getView(R.id.tv_send_msg);
                TextView tv_add_friend = (TextView) cvh.getView(R.id.tv_add_friend);
                // Each bind resets the tags, so a recycled row's buttons always carry the user
                // that onClick will act on.
                tv_send_msg.setTag(o);
                tv_add_friend.setTag(o);
                tv_add_friend.setOnClickListener(SearchFriendActivity.this);
                tv_send_msg.setOnClickListener(SearchFriendActivity.this);
                // Self shows no buttons, a friend shows only send-message, and a stranger shows
                // only add-friend.
                if (o.relation == relation_mySelf) {
                    tv_add_friend.setVisibility(View.GONE);
                    tv_send_msg.setVisibility(View.GONE);
                } else if (o.relation == relation_friend) {
                    tv_add_friend.setVisibility(View.GONE);
                    tv_send_msg.setVisibility(View.VISIBLE);
                } else if (o.relation == relation_stranger) {
                    tv_add_friend.setVisibility(View.VISIBLE);
                    tv_send_msg.setVisibility(View.GONE);
                }


                // Without parsed JSON the nickname is shown alone; otherwise the name and the mark
                // are shown together.
                if (o.nameDescJson == null) {
                    itc_tv_name.setText(o.nickName);
                } else {
                    itc_tv_name.setText(String.format(format, o.nameDescJson.getName(), o.nameDescJson.getMark()));
                }

                if (o.nameDescJson != null) {
                    // The head URL from the JSON gets the photo prefix; rows without JSON get the
                    // default avatar, which also replaces a recycled image.
                    String url = NetUtil.addPhotoPrefix(o.nameDescJson.getHeadUrl());
                    ILoader.displayS(itc_iv_header, url);
                } else {
                    itc_iv_header.setImageResource(R.mipmap.boy_square);
                }
            }
        };
        friend_add_list.setAdapter(ca);


    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.search);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true interrupts the background thread if the search is still running.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        lbm.unregisterReceiver(br);
    }

    private List<OpenFireSearchUser> results;

    public void onSearchClick(View view) {
        String key = friend_add_search_edit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            showToast(getString(R.string.talk_input_key));
        } else {
            ActivityUtils.hideKeyboard(this);
            asyncTask = new AsyncTask<String, Void, List<OpenFireSearchUser>>() {
                // Set in the background and read in onPostExecute; it is cleared at the start of
                // each run, so a finished search starts with no error recorded.
                String errorInfo = null;

                @Override
                protected List<OpenFireSearchUser> doInBackground(String... params) {
                    errorInfo = null;
                    String key = params[0];
                    XMPPConnection con = HTA.getInstance().getImBinder().getXMPPManger().util.getCon();
                    // Without a connection the task returns at once, and onPostExecute shows the
                    // not-connected toast.
                    if (con == null) {
                        errorInfo = "NotConnectedException";
                        return null;
                    }

                    List<OpenFireSearchUser> users = null;
                    UserSearchManager searchManager = new UserSearchManager(con);

                    try {
                        // The search component's address is "search." followed by the service
                        // name; for a service "example.org" it is "search.example.org".
                        Form form = searchManager.getSearchForm("search." + con.getServiceName());
                        Form answerForm = form.createAnswerForm();
                        // Marks the Name field for matching and puts the typed key in the search
                        // field of the answer form.
                        answerForm.setAnswer("Name", true);
                        answerForm.setAnswer("search", key);
                        ReportedData reportedData = searchManager.getSearchResults(answerForm, "search." + con.getServiceName());
                        java.util.List<ReportedData.Row> list = reportedData.getRows();
                        // An empty result leaves `users` null and errorInfo null, so onPostExecute
                        // shows the no-data toast.
                        if (list != null && list.size() != 0) {
                            users = new ArrayList<>(list.size());
                            String myId = HTA.getInstance().getImBinder().getXMPPManger().getCurrentXJID();
                            if (myId == null) {
                                myId = "";
                            }
                            for (int i = 0; i < list.size(); i++) {
                                ReportedData.Row row = list.get(i);
                                OpenFireSearchUser user = new OpenFireSearchUser();
                                // Each column is read through its first value only.
                                user.JID = row.getValues("jid").get(0);
                                user.originalName = row.getValues("Name").get(0);
                                user.nickName = user.originalName;
                                if (user.nickName != null) {
                                    NameDescJson mb = null;
                                    // A JSON-shaped Name is parsed, and its name becomes the
                                    // nickname. If parsing throws, the raw text stays as the
                                    // nickname and nameDescJson stays null.
                                    if (user.nickName.matches(RegUtils.jsonFormat)) {
                                        try {
                                            mb = NetDataParam.getGsonExpose().fromJson(user.nickName, NameDescJson.class);
                                            user.nickName = mb.getName();

                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A plain Name is passed through escapeAndOrIOS before
                                        // display.
                                        user.nickName = XMPPManager.escapeAndOrIOS(user.nickName);
                                    }
                                    user.nameDescJson = mb;
                                }
                                user.Email = row.getValues("Email").get(0);
                                user.Username = row.getValues("Username").get(0);
                                // Checked in order: a prefix match with the current JID marks the
                                // user as self, so "alice@host" matches "alice@host/phone".
                                // Otherwise the friend list decides, and any other user is a
                                // stranger.
                                if (user.JID.startsWith(myId)) {
                                    user.relation = relation_mySelf;
                                } else if (RuntimeData.getInstance().isFriend(user.JID)) {
                                    user.relation = relation_friend;
                                } else {
                                    user.relation = relation_stranger;
                                }
                                users.add(user);
                            }
                            LogUtils.i("result size:" + users.size());
                        }
                        return users;
                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                        errorInfo = "NoResponseException";
                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                        errorInfo = "XMPPErrorException";
                    } catch (SmackException.NotConnectedException e) {
                        errorInfo = "NotConnectedException";
                        e.printStackTrace();
                    }
                    // Reached only after one of the caught exceptions, each of which has already
                    // set errorInfo.
                    return null;
                }

                @Override
                protected void onPostExecute(List<OpenFireSearchUser> openFireSearchUsers) {
                    super.onPostExecute(openFireSearchUsers);
                    // Does not touch views once the activity is finishing.
                    if (isFinishing()) {
                        return;
                    }
                    // The list is cleared on every result, so a failed search also removes the
                    // earlier results.
                    results.clear();
                    if (openFireSearchUsers != null) {
                        results.addAll(openFireSearchUsers);
                    }
                    // The scanner entry is shown only while there are no results.
                    if (results.size() > 0) {
                        afa_scanner.setVisibility(View.GONE);
                    } else {
                        afa_scanner.setVisibility(View.VISIBLE);
                        if (errorInfo != null) {
                            // Maps the error name recorded in the background to a toast message.
                            switch (errorInfo) {
                                case "NoResponseException":
                                    toast(R.string.server_noresponse);
                                    break;
                                case "XMPPErrorException":
                                    toast(R.string.server_error);
                                    break;
                                case "NotConnectedException":
                                    toast(R.string.server_no_connect);
                                    break;
                            }
                        } else {
                            toast(R.string.search_no_data);
                        }
                    }
                    ca.notifyDataSetChanged();
                }
            };
            // raw AsyncTask: pass a String[] so doInBackground(String...) receives the right array type
            asyncTask.execute((Object[]) new String[]{key});
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons carry the row's OpenFireSearchUser as their tag, set in convert.
        switch (v.getId()) {
            case R.id.tv_send_msg:
                final OpenFireSearchUser msgUser = (OpenFireSearchUser) v.getTag();
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("CACHE_KEY_JID", msgUser.JID);
                // Passes the raw Name, which may be JSON, together with the JID.
                intent.putExtra("FRIEND_NameDescJson", msgUser.originalName);
                // The title uses the parsed JSON name when present and the nickname otherwise.
                intent.putExtra("TITLE", msgUser.nameDescJson != null ? msgUser.nameDescJson.getName() : msgUser.nickName);
                startActivity(intent);
                break;
            case R.id.tv_add_friend:
                final OpenFireSearchUser user = (OpenFireSearchUser) v.getTag();
                CustomChooseDialog dia = new CustomChooseDialog();
                dia.setMessage(String.format(getString(R.string.talk_add_sombody_friend), user.nickName));
                dia.setPosAction(new Runnable() {
                    @Override
                    public void run() {
                        // The outcome is not returned here; broadcasts with the add-friend action
                        // are shown by `br`.
                        HTA.getInstance().getImBinder().addFriend(user, TC.O_DEF_GROUP_NAME);
                    }
                });
                dia.show(getSupportFragmentManager(), SearchFriendActivity.class.getSimpleName());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("MainActivity onActivityResult...");
        // Only the scanner's request code is handled, and only when the scan succeeded and
        // returned data.
        if (requestCode == 262 && resultCode == RESULT_OK
                && data != null) {
            String content = data.getStringExtra("codedContent");
            LogUtils.i("scanner result:" + content);
            onGetFriendsInfo(content);
        }
    }

    public void onGetFriendsInfo(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Stays null if parsing throws, and then only a link can be opened.
        TDCInfo info = null;
        try {
            // If parsing fails, info stays null; only a link is then opened.
            info = NetDataParam.getGsonExpose().fromJson(content, TDCInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Parsed info takes precedence over an http link.
        if (info != null || content.startsWith("http")) {
            if (info != null) {
                AddFriendDialog dialog = new AddFriendDialog();
                dialog.setInfo(info);
                final TDCInfo finalInfo = info;
                dialog.setPosAction(new Runnable() {
                    @Override
                    public void run() {
                        // The scanned name, mark and head URL are written back as NameDescJson
                        // JSON. This is the same Name shape that search rows parse.
                        HTA.getInstance().getImBinder().addFriend(finalInfo.getJid(), NetDataParam.toJsonExpose(new NameDescJson(finalInfo.getName(), finalInfo.getMark(), finalInfo.getHeadUrl())), TC.O_DEF_GROUP_NAME);
                    }
                });
                dialog.show(getSupportFragmentManager(), AddFriendDialog.class.getSimpleName());
            } else if (!TextUtils.isEmpty(content) && content.startsWith("http")) {
                // Content that is not JSON but starts with "http" is opened in a browser.
                ActivityUtils.openBrower(content, this);

            }
        }
    }

}
