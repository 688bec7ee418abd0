/*
 * Holds a label, two int icons for the selected and default states, and a selection flag, all
 * public and set once by the constructor.
 */
package com.obrilix.homeandschoolteacher.bean;

public class Sort{

	public String name;
	
	/**选中的时候背景图标*/
	public int leftIcon;
	
	/**默认的时候背景图标*/
	public int leftIconHonver;
	
	/**人在选中状态*/
	public boolean isSelected;

	public Sort(String name, int leftIcon, int leftIconHonver, boolean isSelected) {
		this.name = name;
		this.leftIcon = leftIcon;
		this.leftIconHonver = leftIconHonver;
		this.isSelected = isSelected;
	}

}
