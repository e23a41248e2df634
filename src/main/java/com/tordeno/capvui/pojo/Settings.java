package com.tordeno.capvui.pojo;

/**
 * One row of the settings menu: its name and whether it is the selected row.
 */
public class Settings {

	String name;
	boolean selected;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
