/*
 * Pairs an image resource id with a label for one menu entry; the no-argument constructor leaves
 * the id 0 and the label null.
 */
package com.obrilix.homeandschoolteacher.bean;

/**
 * 菜单的实体bean
 *
 */
public class MenuInfo {
	private int imgResource;
	private String menuText;
	
	
	public MenuInfo(){
		
	}
	public MenuInfo(int imgResource,String menuText){
		this.imgResource=imgResource;
		this.menuText=menuText;
	}
	public int getImgResource() {
		return imgResource;
	}
	public void setImgResource(int imgResource) {
		this.imgResource = imgResource;
	}

	public String getMenuText() {
		return menuText;
	}
	public void setMenuText(String menuText) {
		this.menuText = menuText;
	}
	
}
