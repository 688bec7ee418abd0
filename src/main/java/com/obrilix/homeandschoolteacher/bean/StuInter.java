/*
 * Declares what an implementer must supply: an appraise type, a state value, a subject name and a
 * chosen set of StuZu.
 */
package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.bean.StuZu;

import java.util.Set;

public interface StuInter {
	public int getAppraiseType();
	public int getState();//其他参数
	public String getSubjetName();
	public Set<StuZu> getChooseStuZu();
}
