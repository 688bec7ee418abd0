/*
 * Holds one topic item: title, text, picture URLs, author name, photo and time, comment and like
 * counts, and vote, collect and recommend flags, read and written through getters and setters.
 * fillTestData can fill in sample pictures and a vote flag when none have been set.
 */
package com.obrilix.homeandschoolteacher.topical;

import com.obrilix.homeandschoolteacher.bean.TestData;

import java.util.ArrayList;
import java.util.List;

public class TopicalBean {
    private String title;
    private String content;
    /**
     * Stays null until set or filled by fillTestData.
     */
    private List<String> pics;
    private boolean voteAble;
    private int votePersonCount;
    private boolean hasVote;
    private String person;
    private int commentCount;
    private int appraiseCount;
    private String time;
    private String personPhoto;
    private boolean hasCollect;
    private boolean hasRecommend;

    /**
     * Acts only while pics is null, so a later call or an earlier setPics leaves the item
     * unchanged. The picture count is capped at 9, e.g. 12 gives 9 URLs and 0 or less gives an
     * empty list. hasVote comes from the parity of the object's hashCode, so it differs between
     * instances.
     */
    public void fillTestData(int picSize) {
        if (pics == null) {
            pics = new ArrayList<>();
            int count = picSize > 9 ? 9 : picSize;
            for (int i = 0; i < count; i++) {
                pics.add(TestData.getRandomPicUrl());
            }
            hasVote = hashCode() % 2 == 0;
        }
    }


    public String getTitle() {
        return title;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPersonPhoto() {
        return personPhoto;
    }

    public void setPersonPhoto(String personPhoto) {
        this.personPhoto = personPhoto;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isVoteAble() {
        return voteAble;
    }

    public void setVoteAble(boolean voteAble) {
        this.voteAble = voteAble;
    }

    public int getVotePersonCount() {
        return votePersonCount;
    }

    public void setVotePersonCount(int votePersonCount) {
        this.votePersonCount = votePersonCount;
    }

    public boolean isHasVote() {
        return hasVote;
    }

    public void setHasVote(boolean hasVote) {
        this.hasVote = hasVote;
    }

    public boolean isHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public boolean isHasRecommend() {
        return hasRecommend;
    }

    public void setHasRecommend(boolean hasRecommend) {
        this.hasRecommend = hasRecommend;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getAppraiseCount() {
        return appraiseCount;
    }

    public void setAppraiseCount(int appraiseCount) {
        this.appraiseCount = appraiseCount;
    }
}
