package com.obrilix.homeandschoolteacher.talk;

/**
 * A system message as the server sends it in a chat body.
 */
public class MsgStreamWrapper {
    private MsgStream content;

    public MsgStream getContent() {
        return content;
    }

    public void setContent(MsgStream content) {
        this.content = content;
    }
}
