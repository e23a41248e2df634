package com.tordeno.capv.wrapper;

/**
 * <h1>CapV Errors</h1>
 * <p>
 * 	Application Create errors for CapV 
 * @see CapVRegistration
 * 
 */
public class CapVErrors {
	
	
	public enum Errors{
		NoNetwork,
		UserAlreadyExist,
		None,
		BadRequest,
		ContactLocalAdmin;
	}

}
