package com.tordeno.capvui.pojo;

import java.util.ArrayList;

/**
 * The play list of one participant's recordings and the index of the file playing now.
 */
public class RecordUi {

	int index;
	ArrayList<String> playList;

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public ArrayList<String> getPlayList() {
		return playList;
	}
	public void setPlayList(ArrayList<String> playList) {
		this.playList = playList;
	}
}
