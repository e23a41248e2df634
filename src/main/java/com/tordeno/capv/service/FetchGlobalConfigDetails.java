/*
 * Loads client-wide configuration from a remote service into the SettingPreference store, then
 * fetches OAuth client details into LoginPreferences. getGlobalConfig starts an asynchronous GET
 * whose callback parses the result array into GlobalConfig objects, copies the recognised
 * properties into preferences and into static fields of SmackAndGlobalConstants, and only then
 * calls getSecretIdAndAuth. That second request builds its URL from the um_url value the first one
 * saved, so the two must run in this order.
 */
package com.tordeno.capv.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.tordeno.capv.constants.SmackAndGlobalConstants;
import com.tordeno.capv.network.GeneralGetTask;
import com.tordeno.capv.pojo.ConfigProperty;
import com.tordeno.capv.pojo.GlobalConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchGlobalConfigDetails {

    private Context mContext;
    private SharedPreferences settingPreference, loginPreferences;


    /**
     * Both preference stores are opened once here and shared by the two request callbacks below.
     */
    public FetchGlobalConfigDetails(Context context) {
        mContext = context;
        settingPreference = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        loginPreferences = context.getSharedPreferences("LoginPreferences", context.MODE_PRIVATE);
    }

    /**
     * Returns at once; the work happens in getResponse when the request finishes. The URL comes
     * from the configUrl preference, with a built-in default when that key is missing.
     */
    public void getGlobalConfig() {


        new GeneralGetTask(null, mContext) {
            @Override
            public void getResponse(String responseStr) {
                Log.i(TAG, responseStr);
                try {
                    System.out.println("FETCH_USER_CONFIG response = " + responseStr);
                    JSONObject responseObject = new JSONObject(responseStr);
                    // The response must be an object with a result array; otherwise JSONException
                    // ends the callback, so nothing is stored and the OAuth request is not made.
                    JSONArray configArray = responseObject.getJSONArray("result");
                    System.out.println("configArray.toString() = " + configArray.toString());
                    Type listType = new TypeToken<ArrayList<GlobalConfig>>() {
                    }.getType();
                    ArrayList<GlobalConfig> globalConfigArrayList = new Gson().fromJson(configArray.toString(), listType);
                    SharedPreferences.Editor settingPreferenceEditor = settingPreference.edit();
                    for (GlobalConfig globalConfig : globalConfigArrayList) {
                        Log.i(TAG, "PropValue " + globalConfig.getPropValue());
                        ConfigProperty configProperty = globalConfig.getConfigProperty();
                        Log.i(TAG, "configPropertyNmae " + configProperty.getName());
                        // Only records for client 10048 are applied; records for other clients are
                        // logged and skipped.
                        if (globalConfig.getClientId() == Integer.valueOf("10048")) {
                            // Property names are matched ignoring case, and a record matching none
                            // of these branches changes nothing. Values are stored as the raw
                            // strings from the response except where noted.
                            if (configProperty.getName().equalsIgnoreCase("capv.chathistory.maxrecords")) {
                                settingPreferenceEditor.putString("MaxRecords", globalConfig.getPropValue());

                            }else if (configProperty.getName().equalsIgnoreCase("capv.chatserver.host")) {

                                settingPreferenceEditor.putString("hostName", globalConfig.getPropValue());


                            } else if (configProperty.getName().equalsIgnoreCase("capv.chatserver.port")) {
                                settingPreferenceEditor.putString("PortNumber", globalConfig.getPropValue());
                            } else if (configProperty.getName().equalsIgnoreCase("capv.chatserver.service")) {
                                settingPreferenceEditor.putString(SmackAndGlobalConstants.SERVICE_NAME, globalConfig.getPropValue());
                                // The preference key above is the value SERVICE_NAME held before
                                // this assignment. The static fields are then rewritten so code
                                // reading them sees the new service: a service of chat.example
                                // gives SERVICE_EXT @chat.example and GROUP_NAME_EXTENSION
                                // @conference.chat.example.
                                SmackAndGlobalConstants.SERVICE_NAME = globalConfig.getPropValue();

                                SmackAndGlobalConstants.SERVICE_EXT = "@" + SmackAndGlobalConstants.SERVICE_NAME;

                                SmackAndGlobalConstants.GROUP_NAME_EXTENSION = "@conference." + SmackAndGlobalConstants.SERVICE_NAME;

                            } else if (configProperty.getName().equalsIgnoreCase("capv.encryption")) {
                                String encPropValue = globalConfig.getPropValue();
                                boolean GlobalEncrptionValue = false;
                                // Only the exact, case-sensitive text enabled yields true;
                                // disabled and any other value store false, and the scheduler
                                // branch below follows the same rule with true.
                                if (encPropValue.equals("enabled")) {
                                    GlobalEncrptionValue = true;
                                } else if (encPropValue.equals("disabled")) {
                                    GlobalEncrptionValue = false;
                                }
                                settingPreferenceEditor.putBoolean("Encryption", GlobalEncrptionValue);
                            } else if (configProperty.getName().equalsIgnoreCase("capv.scheduler")) {
                                String schedulerPropValue = globalConfig.getPropValue();
                                boolean schedulerEnabled = false;
                                if (schedulerPropValue.equals("true")) {
                                    schedulerEnabled = true;
                                } else if (schedulerPropValue.equals("false")) {
                                    schedulerEnabled = false;
                                }
                                settingPreferenceEditor.putBoolean("scheduler", schedulerEnabled);

                            } else if (configProperty.getName().equalsIgnoreCase("capv.chathistory.max")) {
                                settingPreferenceEditor.putString("MaxChatHistory", globalConfig.getPropValue());
                            }else if (configProperty.getName().equalsIgnoreCase("um_url")) {
                                settingPreferenceEditor.putString("um_url", globalConfig.getPropValue());
                            }
                        }
                        // The edits are committed once per record, inside the loop, so each
                        // processed record's values are written before the next record is read.
                        settingPreferenceEditor.commit();
                    }
                    Log.i(TAG, "MaxChatHistory" + settingPreference.getString("MaxChatHistory", ""));
                    // Runs only after the loop, because its URL is built from the um_url value
                    // saved above.
                    getSecretIdAndAuth();
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

            }
        }

                .execute(settingPreference.getString("configUrl", "https://config.example/global/configuration/service/10048/,/"));

    }

    /**
     * Asks the user-management service for the OAuth client id and secret of client 10048 and
     * saves them, plus a ready-made Basic authorization header, in LoginPreferences.
     */
    private void getSecretIdAndAuth() {

        new GeneralGetTask(null, mContext) {
            @Override
            public void getResponse(String responseStr) {
                try {
                    JSONObject SecretObj = new JSONObject(responseStr);
                    SharedPreferences.Editor loginPreferenceEditor = loginPreferences.edit();
                    // If the id is absent nothing is written. If the id is present but the secret
                    // is missing, getString throws and the uncommitted edits are dropped.
                    if (SecretObj.has("oauthClientId")) {
                        loginPreferenceEditor.putString("ClientId", SecretObj.getString("oauthClientId"));
                        loginPreferenceEditor.putString("Secretkey", SecretObj.getString("oauthClientSecret"));
                        String AuthKey = SecretObj.getString("oauthClientId") + ":" + SecretObj.getString("oauthClientSecret");
                        // Base64.DEFAULT ends its output with a line break, which trim removes
                        // before the header is built. For example, id a and secret b give a:b,
                        // encoded as YTpi, stored as Basic YTpi.
                        byte[] data = Base64.encode(AuthKey.getBytes(), Base64.DEFAULT);
                        String AuthKEY = new String(data);
                        String basicAuth = "Basic " + AuthKEY.trim();
                        loginPreferenceEditor.putString("BasicAuth", basicAuth);
                        loginPreferenceEditor.commit();
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

            }
        }.execute(settingPreference.getString("um_url",null) + "/user/getOAuthClientDetails?clientId=10048");
    }
}
