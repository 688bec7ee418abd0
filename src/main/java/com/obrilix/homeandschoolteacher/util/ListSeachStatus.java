/*
 * Filters users by attendance status and returns a new list holding the matches in their original
 * order; the input list is left unchanged.
 */
package com.obrilix.homeandschoolteacher.util;

import com.obrilix.homeandschoolteacher.bean.MobileUser;

import java.util.ArrayList;
import java.util.List;

public class ListSeachStatus {

	/**
	 * 搜索状态
	 */
	public static List<MobileUser> getSeachllistByStatus(
			List<MobileUser> list, Integer status) {
		List<MobileUser> newmobileUserlList = new ArrayList<MobileUser>();
		for (int i = 0; i < list.size(); i++) {
			MobileUser moblieuer = list.get(i);
			if (moblieuer.getAttendancStatus() == (status)) {
				newmobileUserlList.add(moblieuer);
			}
		}
		return newmobileUserlList;
	}
}
