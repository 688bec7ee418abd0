/*
 * Points, info text, photo URL and revoke permission for detail-card entries, plus the card type
 * constants passed under EK_StudentDetailCardViewI_TYPE.
 */
package com.obrilix.homeandschoolteacher.railyreport;

public interface StudentDetailCardViewI {
    int getPoint(boolean isAdd, int position);
    String getInfo(boolean isAdd, int position);
    String getHeadUrl(int type);
    boolean canRevoke();
    int TYPE_CARD = 1, TYPE_STU = 2, TYPE_GROUP = 3, TYPE_GROUP_HEADER = 4;
}
