/*
 * Holds one vote option: its text, how many people chose it, and a total count, with plain getters
 * and setters and no checks or derived values.
 */
package com.obrilix.homeandschoolteacher.topical;

public class VoteItemBean {
    private String content;
    private int votePersonCount;
    private int allCount;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVotePersonCount() {
        return votePersonCount;
    }

    public void setVotePersonCount(int votePersonCount) {
        this.votePersonCount = votePersonCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }
}
