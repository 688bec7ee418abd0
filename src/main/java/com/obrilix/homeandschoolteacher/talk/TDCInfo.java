package com.obrilix.homeandschoolteacher.talk;

import com.google.gson.annotations.Expose;

/**
 * The content of a user's QR card: JID plus the chat name payload (name, role and avatar).
 */
public class TDCInfo extends NameDescJson {
    @Expose
    private String jid;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
}
