package com.obrilix.teapar.talk;

import com.obrilix.homeandschoolteacher.talk.MsgStream;

/**
 * Values of a notice (MsgStream) and what a click on it means.
 */
public class MsgStreamConst {
    public static final int UNREAD = 0;
    public static final int READ = 1;

    /**
     * True when the clicked notice is now read, so the unread counts must be taken again.
     */
    public static boolean doActionOnClick(MsgStream msgStream) {
        return msgStream.getIsRead() == READ;
    }
}
