/*
 * Declares one callback, onChatAvailable, which receives a single String argument named to.
 */
package com.tordeno.capv.listener;

public interface ChatListener {
	public void onChatAvailable(String to);
}
