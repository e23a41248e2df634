/*
 * Declares an empty class with no members that does not extend RtcCommandBase.
 */
package com.tordeno.capv.webrtc.commands;

public class UserUnPublished {

}
