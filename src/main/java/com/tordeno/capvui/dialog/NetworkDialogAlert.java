package com.tordeno.capvui.dialog;

import com.tordeno.capv.wrapper.CapV;

/**
 * The "Network unavailable" alert of the screens. It is CapV.NetworkDialogAlert under this
 * package's name: the same message, and its OK also posts CALL_EXIT to CapV's UI listener.
 */
public class NetworkDialogAlert extends CapV.NetworkDialogAlert {

    public NetworkDialogAlert() {
    }
}
