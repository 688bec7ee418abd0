package com.ixlalin.batter.view.listview.listviewfilter;

/**
 * An item that can be found by a search text.
 */
public interface ISerach {

    String getSerachStr();
}
