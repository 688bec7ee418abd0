/*
 * Contract for list groups: each supplies the name shown in its header row.
 */
package com.obrilix.homeandschoolteacher.railyreport;

public interface ExpGroupI {
    String getGroupName();
}
