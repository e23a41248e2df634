/*
 * Sends user setting changes to the server as JSON over the CapV WebSocket and mirrors most of
 * them in the SettingPreference store. Each settings method builds one or two entries holding the
 * stored record id, the userId string, the new propValue and a configProperty object with its own
 * stored id, name and configType, wraps them in a userSettings array, sends the message and then
 * writes the new value locally. changePassWord uses the same send path with a change_password
 * message and writes nothing locally.
 */
package com.tordeno.capv.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordeno.capv.wrapper.CapV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSettings {

    private Context context;
    private SharedPreferences settingPreference, loginPreferences;

    /**
     * settingPreference supplies the record ids and userId that each update message carries, and
     * receives the new values after sending.
     */
    public UpdateSettings(Context context) {
        this.context = context;
        settingPreference = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        loginPreferences= context.getSharedPreferences("LoginPreferences", context.MODE_PRIVATE);
    }

    /**
     * caltype false selects the audio record and true the video record; isEnable becomes that
     * record's propValue and the local audio or video flag.
     */
    public void updateCallSettings(boolean caltype, boolean isEnable) {
        JSONArray callsettingsjson = new JSONArray();
        JSONObject callsettingsjsonobje = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            if(!caltype){
                // Ids default to 0 when the keys were never stored, and the message is still sent
                // with id 0.
                callsettingsjsonobje.put("id", settingPreference.getInt("AudioConfigId", 0));
                object.put("id", settingPreference.getInt("AudioConfigPropertyId", 0));
                object.put("name", "audio");
            }else {
                callsettingsjsonobje.put("id", settingPreference.getInt("VideoConfigId", 0));
                object.put("id", settingPreference.getInt("VideoConfigPropertyId", 0));
                object.put("name", "video");
            }
            callsettingsjsonobje.put("propValue", isEnable);
            // userId is read as a string and sent as a JSON string, defaulting to empty when
            // absent.
            callsettingsjsonobje.put("userId", settingPreference.getString("userId", ""));
            object.put("configType","calling");
            callsettingsjsonobje.put("configProperty", object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The single entry still goes in an array because the message carries a list of settings;
        // updateChatSettings puts two entries in the same list.
        callsettingsjson.put(callsettingsjsonobje);
        JSONObject callSettingsObject = new JSONObject();
        try {
            callSettingsObject.put("userSettings", callsettingsjson);
            // capv_msg names the message type; every method here except changePassWord uses
            // update_user_settings.
            callSettingsObject.put("capv_msg", "update_user_settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The local flag is written right after sending, without waiting for any reply, so it
        // reflects the request rather than a confirmed change.
        CapV.getInstance().sendMessageonWebSocket(callSettingsObject.toString());
        if(caltype){
            settingPreference.edit().putBoolean("video", isEnable).commit();
        }else {
            settingPreference.edit().putBoolean("audio", isEnable).commit();
        }
    }


    /**
     * Sends the notifications record with enable as its value, then stores enable under
     * notifications.
     */
    public void upDateNotificationSettings(boolean enable) {

        JSONObject notificationsettingObject = new JSONObject();
        try {
            notificationsettingObject.put("id", settingPreference.getInt("NotificationsConfigId", 0));
            notificationsettingObject.put("userId", settingPreference.getString("userId", ""));
            notificationsettingObject.put("propValue", enable);
            JSONObject notificationConfigObject = new JSONObject();
            notificationConfigObject.put("id", settingPreference.getInt("NotificationsConfigPropertyId", 0));
            notificationConfigObject.put("name", "notifications");
            notificationConfigObject.put("configType", "notifications");
            notificationsettingObject.put("configProperty", notificationConfigObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(notificationsettingObject);
        JSONObject notificationsObject = new JSONObject();
        try {
            notificationsObject.put("userSettings", jsonArray);
            notificationsObject.put("capv_msg", "update_user_settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CapV.getInstance().sendMessageonWebSocket(notificationsObject.toString());
       settingPreference.edit().putBoolean("notifications", enable).commit();
    }

    /**
     * Same pattern for the privacy_last_seen record of the privacy type, stored locally under
     * privacy_last_seen.
     */
    public void updateLastSeenSettings(boolean enable) {
        JSONArray lastSeenJsonArray = new JSONArray();
        JSONObject lastSeenObject = new JSONObject();
        try {
            lastSeenObject.put("id", settingPreference.getInt("PrivacyLastSeenConfigId", 0));
            lastSeenObject.put("userId", settingPreference.getString("userId", ""));
            lastSeenObject.put("propValue", enable);
            JSONObject configPropertyObject = new JSONObject();
            configPropertyObject.put("id", settingPreference.getInt("PrivacyLastSeenConfigPropertyId", 0));
            configPropertyObject.put("name", "privacy_last_seen");
            configPropertyObject.put("configType", "privacy");
            lastSeenObject.put("configProperty", configPropertyObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        lastSeenJsonArray.put(lastSeenObject);
        JSONObject privacyObject = new JSONObject();
        try {
            privacyObject.put("userSettings", lastSeenJsonArray);
            privacyObject.put("capv_msg", "update_user_settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CapV.getInstance().sendMessageonWebSocket(privacyObject.toString());
       settingPreference.edit().putBoolean("privacy_last_seen", enable).commit();
    }

    /**
     * Same pattern for privacy_status, stored locally under privacy_status.
     */
    public void updateShowStatusSetting(boolean enable) {
        JSONArray showStatusJsonArray = new JSONArray();
        JSONObject showSatusObject = new JSONObject();
        try {
            showSatusObject.put("id", settingPreference.getInt("PrivacyStatusConfigId", 0));
            showSatusObject.put("userId", settingPreference.getString("userId", ""));
            showSatusObject.put("propValue",enable);
            JSONObject configPropertyObject = new JSONObject();
            configPropertyObject.put("id", settingPreference.getInt("PrivacyStatusConfigPropertyId", 0));
            configPropertyObject.put("name", "privacy_status");
            configPropertyObject.put("configType", "privacy");
            showSatusObject.put("configProperty", configPropertyObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showStatusJsonArray.put(showSatusObject);
        JSONObject privacyObject = new JSONObject();
        try {
            privacyObject.put("userSettings", showStatusJsonArray);
            privacyObject.put("capv_msg", "update_user_settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CapV.getInstance().sendMessageonWebSocket(privacyObject.toString());
        settingPreference.edit().putBoolean("privacy_status", enable).commit();
    }


    /**
     * Same pattern for privacy_profile_photo, stored locally under privacy_profile_photo.
     */
    public void updateShowProfilePhotoSettings(boolean enable) {
        JSONArray profilePhotoJsonArray = new JSONArray();
        JSONObject profilePhotoObject = new JSONObject();
        try {
            profilePhotoObject.put("id", settingPreference.getInt("PrivacyProfilePhotoConfigId", 0));
            profilePhotoObject.put("userId", settingPreference.getString("userId", ""));
            profilePhotoObject.put("propValue",enable);
            JSONObject configPropertyObject = new JSONObject();
            // The key is read exactly as spelled here, so it must match the spelling under which
            // the property id was saved, or 0 is sent.
            configPropertyObject.put("id", settingPreference.getInt("PrivacyProfilePhotoCOnfigPropertyId", 0));
            configPropertyObject.put("name", "privacy_profile_photo");
            configPropertyObject.put("configType", "privacy");
            profilePhotoObject.put("configProperty", configPropertyObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        profilePhotoJsonArray.put(profilePhotoObject);
        JSONObject privacyObject = new JSONObject();
        try {
            privacyObject.put("userSettings", profilePhotoJsonArray);
            privacyObject.put("capv_msg", "update_user_settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CapV.getInstance().sendMessageonWebSocket(privacyObject.toString());
        settingPreference.edit().putBoolean("privacy_profile_photo", enable).commit();

    }


    /**
     * newPassword is sent as both the new and the confirmation value. Nothing is checked or stored
     * locally; the outcome rests on how the server handles the change_password message.
     */
    public void changePassWord(String oldPassword, String newPassword) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldPassword", oldPassword);
            jsonObject.put("newPassword", newPassword);
            jsonObject.put("confirmNewPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject changePasswordObject = new JSONObject();
        try {
            changePasswordObject.put("changePasswordData", jsonObject);

            changePasswordObject.put("capv_msg", "change_password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CapV.getInstance().sendMessageonWebSocket(changePasswordObject.toString());
    }

    /**
     * Sends the chathistory and chatbackup records together in one update message, with noOfDays
     * as the history value and isEnabled as the backup value.
     */
    public void updateChatSettings( String noOfDays, boolean isEnabled) {
        JSONObject chatHistoryObject = new JSONObject();
        try {
            // Both keys in this record are read exactly as spelled, including the trailing space
            // in this one; each must match the key its id was saved under, or 0 is sent.
            chatHistoryObject.put("id", settingPreference.getInt("ChatHistoryConfigId ", 0));
            chatHistoryObject.put("userId", settingPreference.getString("userId", ""));
            // noOfDays goes out as a JSON string, while it is stored locally as an int below.
            chatHistoryObject.put("propValue", noOfDays);
            JSONObject configPropObject = new JSONObject();
            configPropObject.put("id", settingPreference.getInt("ChatHistoryCofigPropertyId", 0));
            configPropObject.put("name", "chathistory");
            configPropObject.put("configType", "chat");
            chatHistoryObject.put("configProperty", configPropObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject chatBackUpObject = new JSONObject();
        try {
            chatBackUpObject.put("id", settingPreference.getInt("ChatBackUpConfigId", 0));
            chatBackUpObject.put("userId", settingPreference.getString("userId", ""));
            chatBackUpObject.put("propValue", isEnabled);
            JSONObject configPropObject = new JSONObject();
            configPropObject.put("id",settingPreference.getInt("ChatBackUpConfigPropertyId", 0));
            configPropObject.put("name", "chatbackup");
            configPropObject.put("configType", "chat");
            chatBackUpObject.put("configProperty", configPropObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(chatHistoryObject);
        jsonArray.put(chatBackUpObject);
        // Prints the outgoing settings array to standard output before it is wrapped and sent.
        System.out.println("chatHistory jsonArray = " + jsonArray);
        JSONObject notificationsObject = new JSONObject();
        try {
            notificationsObject.put("userSettings", jsonArray);
            notificationsObject.put("capv_msg", "update_user_settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CapV.getInstance().sendMessageonWebSocket(notificationsObject.toString());
        // These writes run only after the message is sent. Integer.valueOf then parses noOfDays:
        // 30 stores 30, but text that is not a whole number throws NumberFormatException, after
        // sending and after chatbackup was already committed.
        settingPreference.edit().putBoolean("chatbackup", isEnabled).commit();
        settingPreference.edit().putInt("chathistory", Integer.valueOf(noOfDays)).commit();

    }

}
