/*
 * Abstract callback that receives a response string together with a CapVErrors.Errors value.
 */
package com.tordeno.capv.listener;

import com.tordeno.capv.wrapper.CapVErrors;

public abstract class GeneralListener {

	public abstract void onResponse(String response,CapVErrors.Errors error);
}
