/*
 * Data holder for one call record: room, callees, caller, call mode, type, status, and start and
 * end times. Fields are public and also reachable through getters and setters, which do no
 * checking or conversion, so both ways of access see the same values.
 */
package com.tordeno.capvui.pojo;

public class RecordedVideos {
	public String roomNo;
	public int callMode;
	public String calleeList;
	/**
	 * Times are kept as text; no parsing or ordering check is made.
	 */
	public String startTime;
	public String endTime;
	public String callType;
	public String jid;
	public String callerName;
	public String callStatus;
	/**
	 * No-argument constructor, so a record can be created empty and filled through setters.
	 */
	public RecordedVideos() {
		super();
	}
	
	public String getCallerName() {
		return callerName;
	}
	public void setCallerName(String callerName) {
		this.callerName = callerName;
	}
	public String getRoomNo() {
		return roomNo;
	}
	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}
	public String getCallType() {
		return callType;
	}
	public void setCallType(String callType) {
		this.callType = callType;
	}
	public String getCallStatus() {
		return callStatus;
	}
	public void setCallStatus(String callStatus) {
		this.callStatus = callStatus;
	}
	public String getCalleeList() {
		return calleeList;
	}
	public void setCalleeList(String calleeList) {
		this.calleeList = calleeList;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public int getCallMode() {
		return callMode;
	}
	public void setCallMode(int callMode) {
		this.callMode = callMode;
	}
	
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
