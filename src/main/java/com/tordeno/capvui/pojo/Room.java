/*
 * Serializable room description with number, name, creation timestamp and validity, so it can be
 * put into an Intent or Bundle as an extra. The accessors only read and write the fields, with no
 * checks.
 */
package com.tordeno.capvui.pojo;

import java.io.Serializable;

public class Room implements Serializable{
	
	String room_no;
	long createdTimestamp;
	int validity;
	String room_name;
	
	public String getRoom_no() {
		return room_no;
	}
	public void setRoom_no(String room_no) {
		this.room_no = room_no;
	}
	
	public long getCreatedTimestamp() {
		return createdTimestamp;
	}
	public void setCreatedTimestamp(long createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}
	public int getValidity() {
		return validity;
	}
	public void setValidity(int validity) {
		this.validity = validity;
	}
	public String getRoom_name() {
		return room_name;
	}
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
	
}
