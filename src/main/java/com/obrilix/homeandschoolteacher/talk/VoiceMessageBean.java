package com.obrilix.homeandschoolteacher.talk;

import com.google.gson.annotations.Expose;

/**
 * A voice chat message (type 3): the content is the recording, with its length.
 */
public class VoiceMessageBean extends MessageBean {
    /** length of the recording in seconds */
    @Expose
    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
