/*
 * Callback through which login, room and video-call UI steps are reported.
 */
package com.tordeno.capvui.listeners;

public interface ActivityListener {
	public enum UITasks{
		START_LOGIN,
		LOGIN_SUCCESS,
		LOGIN_FAIL,
		OPEN_CREATE_ROOM,
		OPEN_JOIN_ROOMS,
		START_VIDEO_CALL;
	}
	
	public void callBack(UITasks uitasks);
}
