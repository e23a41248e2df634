/*
 * A registration POST whose only addition is the two JSON headers. The request itself runs through
 * GeneralPostTask and GeneralGetTask.request, and subclasses supply getResponse.
 */
package com.tordeno.capv.network;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * POSTs the registration JSON to params[0] ({um_url}/user/register) as application/json.
 */
public abstract class RegistrationTask extends GeneralPostTask {

	public RegistrationTask(JSONObject registration) {
		super(null, jsonHeaders(), null, registration);
	}

	private static HashMap<String, String> jsonHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Content-Type", "application/json");
		return headers;
	}
}
