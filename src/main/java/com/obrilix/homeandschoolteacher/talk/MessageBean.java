/*
 * Models one chat message that is stored as a database row and exchanged as JSON. The static
 * getTextMB, getPicMB and getVoiceMB builders stamp a new bean with a type code, the sender
 * HTA.myJID and a time from TalkUtil.getWebsiteDatetime. They then return the string made by
 * NetDataParam.toJsonExpose. getMBFromJson reverses this and re-parses voice messages as
 * VoiceMessageBean. getContent(Resources) turns the type code into preview text, and equals and
 * hashCode identify a message by type, content and creation time.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.res.Resources;

import com.ab.db.orm.annotation.Column;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.EntityBase;
import com.obrilix.homeandschoolteacher.common.RegUtils;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "MessageBean")
public class MessageBean extends EntityBase {
    @Expose
    @Column(name = "createTime")
    private long createTime;
    @Expose
    private String jid;
    @Transient
    public static final int STATE_SUCCESS = 0;//消息发送成功
    @Transient
    public static final int STATE_FAIL = 1;//消息发送失败

    //同意状态,0:同意，1:不同意，-1:初始
    public static final int PRECENCE_AGREE = 0;
    public static final int PRECENCE_DISAGREE = 1;
    public static final int PRECENCE_INIT = -1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 1:文本
     * 2:图片
     * 3:语音
     * 4:视频
     * 5:文件分享
     * 7、8:内容取自MsgStream
     */
    //消息类型
    @Expose
    @Column(name = "type")
    private int type;
    @Expose
    @Column(name = "content")
    private String content;

    //MsgStream转化而来
    private MsgStream msgStream;
    //用户基本信息
    private NameDescJson userBasicInfo;

    //发送状态
    @Column(name = "send_progress")
    protected int send_state;

    public MsgStream getMsgStream() {
        return msgStream;
    }

    public void setMsgStream(MsgStream msgStream) {
        this.msgStream = msgStream;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getSend_state() {
        return send_state;
    }

    public void setSend_state(int send_state) {
        this.send_state = send_state;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Builds a text (type 1) message whose content is s and returns its JSON string, not the bean.
     */
    public static String getTextMB(String s) {
        MessageBean messageBean = new MessageBean();
        messageBean.setContent(s);
        messageBean.setType(1);
        messageBean.setJid(HTA.myJID);
        messageBean.setCreateTime(TalkUtil.getWebsiteDatetime());
        return NetDataParam.toJsonExpose(messageBean);
    }

    /**
     * Same steps as getTextMB, but with type 2, the picture type.
     */
    public static String getPicMB(String s) {
        MessageBean messageBean = new MessageBean();
        messageBean.setContent(s);
        messageBean.setType(2);
        messageBean.setJid(HTA.myJID);
        messageBean.setCreateTime(TalkUtil.getWebsiteDatetime());
        return NetDataParam.toJsonExpose(messageBean);
    }


    @Transient
    private SysAppraiseMsg sysMsg;

    public SysAppraiseMsg getSysMsg() {
        return sysMsg;
    }

    public void setSysMsg(SysAppraiseMsg sysMsg) {
        this.sysMsg = sysMsg;
    }

    /**
     * Uses the VoiceMessageBean subclass so the clip length len travels with the path;
     * getMBFromJson relies on the type 3 code set here to restore that subclass.
     */
    public static String getVoiceMB(String path, int len) {
        VoiceMessageBean messageBean = new VoiceMessageBean();
        messageBean.setContent(path);
        messageBean.setType(3);
        messageBean.setCreateTime(TalkUtil.getWebsiteDatetime());
        messageBean.setJid(HTA.myJID);
        messageBean.setLength(len);
        return NetDataParam.toJsonExpose(messageBean);
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * Returns null for null input, for text whose trimmed form does not match RegUtils.jsonFormat,
     * and for text Gson cannot parse; otherwise it returns the parsed bean.
     */
    public static MessageBean getMBFromJson(String s) {
        if (s == null) {
            return null;
        }
        Gson gson = NetDataParam.getGson();
        MessageBean msgBean = null;
        if (s.trim().matches(RegUtils.jsonFormat)) {
            try {
                msgBean = gson.fromJson(s.trim(), MessageBean.class);
            } catch (JsonSyntaxException ex) {
                return msgBean;
            }
            if (msgBean == null) {
                return msgBean;
            }
            // The first parse only learns the type; a voice message is parsed a second time into
            // VoiceMessageBean so its voice-only fields are filled, and a failure there discards
            // the first result as well.
            if (msgBean.getType() == 3) {
                try {
                    msgBean = gson.fromJson(s.trim(), VoiceMessageBean.class);
                } catch (JsonSyntaxException ex) {
                    msgBean = null;
                }
            }
        }
        return msgBean;
    }

    /**
     * Two messages are equal when type, createTime and content all match; jid, send_state and the
     * attached objects are ignored. Because of instanceof, a VoiceMessageBean and a plain
     * MessageBean with those three values also compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MessageBean))
            return false;

        MessageBean messageBean = (MessageBean) o;

        if (type != messageBean.type)
            return false;
        if (createTime != messageBean.createTime)
            return false;
        return content != null ? content.equals(messageBean.content) : messageBean.content == null;
    }

    /**
     * Hashes exactly the fields equals compares, keeping the two consistent; the long time is
     * folded by XOR of its high and low 32 bits, e.g. 0x0000000100000002 gives 1 ^ 2 = 3.
     */
    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        return result;
    }

    /**
     * Only text messages show their own content; media types 2 to 5 show a fixed localized label
     * instead, e.g. a picture message shows R.string.talk_type_pic whatever its content holds.
     */
    public String getContent(Resources rs) {
        String msgContent = "";
        switch (type) {
            case 1:
                msgContent = content;
                break;
            case 2:
                msgContent = rs.getString(R.string.talk_type_pic);
                break;
            case 3:
                msgContent = rs.getString(R.string.talk_type_voice);
                break;
            case 4:
                msgContent = rs.getString(R.string.talk_type_video);
                break;
            case 5:
                msgContent = rs.getString(R.string.talk_type_file);
                break;
            // Types 7 and 8 use the attached MsgStream's content; with no MsgStream the break is
            // skipped and control falls into default, giving "content:" plus content.
            case 8:
            case 7:
                if (msgStream != null) {
                    msgContent = msgStream.getReceiveContent();
                    break;
                }
            // Also reached by any unlisted code such as 0 or 6; a null content is still appended,
            // giving "content:null".
            default:
                msgContent = "content:" + content;
                break;
        }
        return msgContent;
    }

    public NameDescJson getUserBasicInfo() {
        return userBasicInfo;
    }

    public void setUserBasicInfo(NameDescJson userBasicInfo) {
        this.userBasicInfo = userBasicInfo;
    }
}
