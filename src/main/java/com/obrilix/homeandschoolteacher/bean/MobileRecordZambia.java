package com.obrilix.homeandschoolteacher.bean;

/**
 * A like ("zan") given to a record; it has no text.
 */
public class MobileRecordZambia extends MobileRecordReaction {

    @Override
    public String getContent() {
        return "";
    }
}
