package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.topical.CommentZambiaI;

/**
 * A like ("zan") given to a record; it has no text.
 */
public class MobileRecordZambia implements CommentZambiaI {
    private String createUserNickName;
    private String createUserAvatar;
    private String createTime;

    @Override
    public String getAvator() {
        return createUserAvatar;
    }

    @Override
    public String getName() {
        return createUserNickName;
    }

    @Override
    public String getTime() {
        return createTime;
    }

    @Override
    public String getContent() {
        return "";
    }
}
