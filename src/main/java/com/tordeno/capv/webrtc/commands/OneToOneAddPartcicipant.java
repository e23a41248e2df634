/*
 * Builds the JSON text of a request that adds a participant to a one-to-one call, carrying the
 * callee, the logged-in user and the call mode as given.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class OneToOneAddPartcicipant extends RtcCommandBase {

    private String loginUserName, callee, callMode;

    public OneToOneAddPartcicipant(String loginUserName, String callee, String callMode) {
        this.loginUserName = loginUserName;
        this.callee = callee;
        this.callMode = callMode;
    }

    /**
     * The logged-in user name goes under the key userId; any JSONException from put is printed,
     * and the partly built object is still returned.
     */
    @Override
    public String compile() throws JSONException {
        JSONObject item = new JSONObject();
        try {
            item.put("id", "one-one-addparticipant");
            item.put("callee", callee);
            item.put("userId", loginUserName);
            item.put("callMode", callMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
