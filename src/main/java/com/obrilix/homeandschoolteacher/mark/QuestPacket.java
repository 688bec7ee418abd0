/*
 * Holds one SubjectiveQuest together with a score and a reason string for it; the no-argument
 * constructor leaves the quest and the reason null and the score 0.0.
 */
package com.obrilix.homeandschoolteacher.mark;

public class QuestPacket {
    SubjectiveQuest setChild;
    private double getScore;
    private String getReason;

    /**
     * Stores the three values as given, without checks.
     */
    public QuestPacket(SubjectiveQuest setChild, double getScore, String getReason) {
        this.setChild = setChild;
        this.getScore = getScore;
        this.getReason = getReason;
    }

    public QuestPacket() {
    }

    public SubjectiveQuest getSetChild() {
        return setChild;
    }

    public void setSetChild(SubjectiveQuest setChild) {
        this.setChild = setChild;
    }

    public double getGetScore() {
        return getScore;
    }

    public void setGetScore(double getScore) {
        this.getScore = getScore;
    }

    public String getGetReason() {
        return getReason;
    }

    public void setGetReason(String getReason) {
        this.getReason = getReason;
    }
}
