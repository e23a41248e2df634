/*
 * Registers a user in two asynchronous stages: first a connectivity check, then a RegistrationTask
 * that carries a JSON body built from the Register fields plus fixed client, source and device
 * values. The target address is the um_url value in SettingPreference with /user/register
 * appended. Results go back through GeneralListener.onResponse together with a CapVErrors.Errors
 * value that classifies them. None means success and NoNetwork means the check failed.
 * UserAlreadyExist, BadRequest and ContactLocalAdmin cover rejected or unreadable replies.
 */
package com.tordeno.capv.wrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.tordeno.capv.listener.GeneralListener;
import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.network.RegistrationTask;
import com.tordeno.capv.pojo.Register;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>CapV Registration</h1>
 * <p>
 * 	This is the gate way class for user related operations like registering a user.
 *
 */
public class CapVRegistration {

	public static void registerUser(Context context,Register register, GeneralListener listener){
		
		new CheckNetWorkConnectionTask(context){
			
			@Override
			public void getResponse(boolean status) {
				if(status){
				SharedPreferences settingPreference = context.getSharedPreferences("SettingPreference", context.MODE_PRIVATE);
				
				
				 // The device's android_id setting is read here and sent as deviceId.
				 String android_id = Settings.System.getString(context.getContentResolver(),
                         "android_id"); 
				
				JSONObject jasonObject = new JSONObject();
				 try {
					 jasonObject.put("clientId",  "YOUR_CLIENT_ID");
					 jasonObject.put("userName", register.getUserName());
					 jasonObject.put("password", register.getPassword());
					 jasonObject.put("firstName", register.getFirstName());
					 jasonObject.put("lastName", register.getLastName());
					 jasonObject.put("email", register.getEmail());
					 jasonObject.put("mobile", register.getMobile());
					 jasonObject.put("registrationSource", "manual");
					 jasonObject.put("osType", "Android");
					 jasonObject.put("deviceId", android_id);
				} catch (JSONException e) {
					// A failed put is only logged, and the request still goes out with whatever
					// fields were added before it.
					e.printStackTrace();
				}
				 HashMap<String, String> data= new HashMap<String, String>();
		         data.put("Accept", "application/json");
		         data.put("Content-Type", "application/json");
		        
		         new RegistrationTask(jasonObject){
		        	 
		        	 @Override
		        	 public void getResponse(String response) {
		        		try {
		        			
		        			JSONObject jsonResponse = new JSONObject(response);
		        			// A missing or non-string status throws here, and the catch below then
		        			// reports ContactLocalAdmin with a null response.
		        			String status = (String)jsonResponse.get("status");
		        			if(status.equalsIgnoreCase("success")){
		        				listener.onResponse(response, CapVErrors.Errors.None);
		        			}else{
		        				String message = (String)jsonResponse.get("message");
		        				// Only this test looks at the message; the next one looks at
		        				// status again. For example, status "failure" with message "User
		        				// already exist" maps to UserAlreadyExist, while status "Bad
		        				// Request" with any other message maps to BadRequest.
		        				if(message.equalsIgnoreCase("User already exist")){
		        					listener.onResponse(response, CapVErrors.Errors.UserAlreadyExist);
		        				}else if(status.equalsIgnoreCase("Bad Request")){
		        					listener.onResponse(response, CapVErrors.Errors.BadRequest);
		        				}else{
		        					listener.onResponse(response, CapVErrors.Errors.ContactLocalAdmin);
		        				}
		        			}
		        			
						} catch (Exception e) {
							e.printStackTrace();
							listener.onResponse(null, CapVErrors.Errors.ContactLocalAdmin);
						}
		        	 }
		        	 
		         }.execute(settingPreference.getString("um_url", null)+"/user/register");
				}else{
					// When the check fails, no request is made and the caller gets a null response
					// with NoNetwork.
					listener.onResponse(null, CapVErrors.Errors.NoNetwork);
				}
			
			}
		}.execute();
		
		
		
	}
	
}
