package com.obrilix.homeandschoolteacher.mark;

import java.io.Serializable;

/**
 * An answer-sheet page of a subjective question group.
 */
public class Page implements Serializable {
    /** picture url of the answer-sheet page */
    private String pageView;

    public String getPageView() {
        return pageView;
    }

    public void setPageView(String pageView) {
        this.pageView = pageView;
    }
}
