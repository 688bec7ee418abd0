package com.obrilix.teapar.entity;

import java.util.List;

/**
 * One page of a paged server answer.
 */
public class PageVo<T> {
    /** number of this page, from 1 */
    private int pageNum;
    private int pageCount;
    /** page size */
    private int rows;
    /** number of items on all pages */
    private int count;
    private List<T> list;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
