/*
 * Holds the measured layout of a grid: the view's width and height, each item's width and height,
 * and the most columns and rows. Every member is a plain getter or setter with no checks, so
 * callers must set related values consistently, for example maxColumns to fit gridViewWidth and
 * item_width.
 */
package com.obrilix.homeandschoolteacher.bean;

public class GridViewInfo {

    public int getGridViewWidth() {
        return gridViewWidth;
    }

    public void setGridViewWidth(int gridViewWidth) {
        this.gridViewWidth = gridViewWidth;
    }

    public int getGridViewHeight() {
        return gridViewHeight;
    }

    public void setGridViewHeight(int gridViewHeight) {
        this.gridViewHeight = gridViewHeight;
    }

    private int gridViewWidth;
    private int gridViewHeight;
    private int item_width;
    private int maxColumns;

    public int getItem_width() {
        return item_width;
    }

    public void setItem_width(int item_width) {
        this.item_width = item_width;
    }

    public int getMaxColumns() {
        return maxColumns;
    }

    public void setMaxColumns(int maxColumns) {
        this.maxColumns = maxColumns;
    }

    public int getItem_height() {
        return item_height;
    }

    public void setItem_height(int item_height) {
        this.item_height = item_height;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    private int item_height;
    private int maxRows;
}
