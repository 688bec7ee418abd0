package com.ixlalin.batter.view.listview.listviewfilter;

/**
 * An item of a letter-indexed list. Title rows (one per first letter) are items of the same
 * class with isTitleType() true.
 */
public interface IAutoConvertLetter {

    void setFirstLetter(String firstLetter);

    void setTitleType(boolean titleType);

    String getFirstLetter();

    boolean isTitleType();

    /** Full spelling of the item's name, used for sorting. */
    String getFullLetter();
}
