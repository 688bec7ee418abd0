/*
 * Holds one chat contact: its JID, an optional attached account, roster group and subscription
 * fields, plus an in-memory presence. The nickname may be JSON text. The display name, mark and
 * head image getters parse it on first use through parseJsonName and keep the result in nameExtra.
 * setOpenFireNickName drops that cache and the cached letters so they are rebuilt. The letter
 * getters feed the list filter and index through IAutoConvertLetter and ISerach, and equality
 * depends only on JID plus attachAccount.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.obrilix.homeandschoolteacher.common.RegUtils;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;
import com.ixlalin.batter.utils.ChineseToSpell;
import com.ixlalin.batter.utils.StringUtil;
import com.ixlalin.batter.view.listview.listviewfilter.IAutoConvertLetter;
import com.ixlalin.batter.view.listview.listviewfilter.ISerach;

import java.io.Serializable;

import org.jivesoftware.smack.packet.Presence;

public class XUser extends EntityBase implements IAutoConvertLetter, ISerach,Serializable{
    @Column(column = "openFireNickName")
    private String openFireNickName;

    /**
     * Parsed form of openFireNickName, filled lazily. It stays null when the nickname is not JSON,
     * so the getters repeat the parse on each call.
     */
    private NameDescJson nameExtra;

    @Column(column = "JID")
    private String JID;
    @Column(column = "groups")
    private String groups;
    @Column(column = "subscribe")
    private String subscribe;

    @Transient
    private Presence.Type status;
    @Column(column = "account")
    private String attachAccount;//附加的帐号，可选，与JID一起标识用户唯一性



    public String getAttachAccount() {
        return attachAccount;
    }

    public void setAttachAccount(String attachAccount) {
        this.attachAccount = attachAccount;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getJID() {
        return JID;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    public String getOpenFireNickName() {
        return openFireNickName;
    }

    public void setOpenFireNickName(String openFireNickName) {
        this.openFireNickName = openFireNickName;
        this.nameExtra = null;
        this.fullLetter = null;
        this.firstLetter = null;
    }

    public void setStatus(Presence.Type status) {
        this.status = status;
    }

    public Presence.Type getStatus() {
        return status;
    }

    public String getStatusShow(Resources res) {
        // Maps available and unavailable to their strings; any other type, or null, gives an empty
        // string.
        return Presence.Type.available==status?res.getString(R.string.talk_available):Presence.Type.unavailable==status?res.getString(R.string.talk_unavailable):"";
    }

    /**
     * 获取显示的姓名,app使用
     * @return
     */
    public String getShowName() {
        // Uses the cached parse when there is one. Otherwise it parses the nickname and falls back
        // to the raw nickname when it is not JSON, so a plain nick "Tom" is shown as "Tom".
        String showName = "";

        if (nameExtra != null) {
            showName = nameExtra.getName();
        }else{

            if(openFireNickName==null)
                return showName;

            nameExtra = parseJsonName(openFireNickName);
            if (nameExtra != null) {
                showName = nameExtra.getName();
            }else{
                showName = openFireNickName;
            }
        }

        return showName;
    }

    public String getMark() {
        // Unlike getShowName there is no fallback: a non-JSON nickname yields an empty mark.
        String mark = "";
        if (nameExtra != null) {
            mark = nameExtra.getMark();
        }else{

            if(openFireNickName==null)
                return mark;

            nameExtra = parseJsonName(openFireNickName);
            if (nameExtra != null) {
                mark = nameExtra.getMark();
            }
        }
        return mark;
    }

    public String getHeadUrl() {
        // Same lazy parse as getMark; empty when the nickname is null or not JSON.
        String headUrl = "";
        if (nameExtra != null) {
            headUrl = nameExtra.getHeadUrl();
        }else{

            if(openFireNickName==null)
                return headUrl;

            nameExtra = parseJsonName(openFireNickName);
            if (nameExtra != null) {
                headUrl = nameExtra.getHeadUrl();
            }
        }
        return headUrl;
    }

    /**
     * Returns null for null input, for text that fails the RegUtils.jsonFormat match, or for JSON
     * that Gson rejects; the syntax error is only printed.
     */
    public static NameDescJson parseJsonName(String nick){
        NameDescJson nameDescJson = null;
        // 只有json格式的昵称才解析
        if(nick!=null&&nick.trim().matches(RegUtils.jsonFormat)){
            try {
                nameDescJson = NetDataParam.getGsonExpose().fromJson(nick, NameDescJson.class);
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            }
        }
        return nameDescJson;
    }


    @Transient
    private boolean titleItem;
    @Transient
    private String firstLetter;
    /**
     * Cached spelling of the shown name. Null means it is not built yet, and it is reset whenever
     * the nickname is set.
     */
    @Transient
    protected String fullLetter;

    @Override
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public void setTitleType(boolean mIsTitleType) {
        this.titleItem = mIsTitleType;
    }

    @Override
    public String getFirstLetter() {
        // Built once from the full spelling: its first character upper-cased, or "#" when the
        // spelling is empty, e.g. "zhangsan" gives "Z".
        if (StringUtil.isEmpty(firstLetter)) {
            if (StringUtil.isEmpty(getFullLetter())) {
                firstLetter = "#";
            }else{
                firstLetter = String.valueOf(fullLetter.charAt(0)).toUpperCase();
            }
        }
        return firstLetter;
    }

    @Override
    public boolean isTitleType() {
        return titleItem;
    }

    @Override
    public String getFullLetter() {
        // The spelling comes from the shown name, with the no_name string used when that name is
        // empty. It is cached until the nickname is set again.
        String userNickName = getShowName();
        if(fullLetter == null) {
            if(TextUtils.isEmpty(userNickName)){
                userNickName = HTA.getInstance().getString(R.string.no_name);
            }
            fullLetter = ChineseToSpell.getFullSpell(userNickName);
            Log.d("getFullLetter",""+fullLetter);
        }
        return fullLetter;
    }

    @Override
    public String getSerachStr() {
        return getShowName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        XUser xUser = (XUser) o;

        // Two users are equal when both JID and attachAccount match, with null matching only null;
        // nickname and presence do not count.
        if (JID != null ? !JID.equals(xUser.JID) : xUser.JID != null) return false;
        return !(attachAccount != null ? !attachAccount.equals(xUser.attachAccount) : xUser.attachAccount != null);

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal users always get equal hash codes.
        int result = JID != null ? JID.hashCode() : 0;
        result = 31 * result + (attachAccount != null ? attachAccount.hashCode() : 0);
        return result;
    }
}
