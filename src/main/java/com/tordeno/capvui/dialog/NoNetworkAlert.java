package com.tordeno.capvui.dialog;

import android.content.Intent;

/**
 * Alert for a missing network or missing credentials: shows the "title" extra of the given Intent
 * with an OK button that closes it, as GeneralAlertDialog does.
 */
public class NoNetworkAlert extends GeneralAlertDialog {

    public NoNetworkAlert() {
    }

    public static NoNetworkAlert newInstance(Intent data) {
        NoNetworkAlert frag = new NoNetworkAlert();
        frag.setArguments(titleOf(data));
        return frag;
    }
}
