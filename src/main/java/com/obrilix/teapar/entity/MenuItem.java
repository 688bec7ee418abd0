package com.obrilix.teapar.entity;

/**
 * An entry of the slide menu.
 */
public class MenuItem {
    private int iconRes;
    private String title;
    /** simple name of the fragment (or web activity) it opens */
    private String fragmentName;
    /** server function behind the entry, null when all menus show */
    private Function function;

    public MenuItem(int iconRes, String title, String fragmentName) {
        this.iconRes = iconRes;
        this.title = title;
        this.fragmentName = fragmentName;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    /**
     * Address of the web page of an H5 function, null without a function.
     */
    public String getFunLink() {
        return function == null ? null : function.getFunctionUrl();
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getFragmentName() {
        return fragmentName;
    }
}
