/*
 * Group holding only a name; it overrides neither equals nor hashCode, so map lookups match by
 * identity.
 */
package com.obrilix.homeandschoolteacher.railyreport;

public class ExpGroup implements ExpGroupI {
    String groupName;

    public ExpGroup(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }
}
