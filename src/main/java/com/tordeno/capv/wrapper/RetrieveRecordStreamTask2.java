/*
 * Holds a package-private constructor that takes a context, a client id and a string map.
 */
package com.tordeno.capv.wrapper;

import android.content.Context;

import java.util.HashMap;

class RetrieveRecordStreamTask2 {

	public RetrieveRecordStreamTask2(Context aContext, int aClient_id, HashMap<String, String> map) {
	}

}
