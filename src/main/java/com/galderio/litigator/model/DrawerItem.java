package com.galderio.litigator.model;

/**
 * A row of the side menu: icon, text and the id of what it opens.
 */
public class DrawerItem {

	public final int icon;
	public final String name;
	public final String id;

	public DrawerItem(int icon, String name, String id) {
		this.icon = icon;
		this.name = name;
		this.id = id;
	}
}
