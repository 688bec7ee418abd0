package com.obrilix.homeandschoolteacher.bean;

/**
 * A cell of the class grid: one student or one group of students.
 */
public interface StuZu {

    String getId();

    String getName();

    int getPoint();

    /**
     * Applies an appraisal to the points of this cell.
     */
    void changePoint(Evaluation evaluation);
}
