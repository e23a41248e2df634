/*
 * Asks whether to create a room with no invitees and reports the answer to the target fragment.
 * The fragment keeps no state of its own. The caller must call setTargetFragment with a fragment
 * implementing Listener before showing it, since both buttons cast getTargetFragment() to Listener
 * when clicked.
 */
package com.tordeno.capvui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Phone form of the create-room "no invitees" question. Yes calls the target fragment's onAccept
 * (create the room without invitees), No calls its onRejext. The target fragment must implement
 * Listener.
 */
public class InviteeDetailsAlertDialogFragment extends DialogFragment {

    public interface Listener {
        void onAccept();

        void onRejext();
    }

    public InviteeDetailsAlertDialogFragment() {
    }

    /**
     * Takes no arguments; the caller sets the target after creation.
     */
    public static InviteeDetailsAlertDialogFragment newInstance() {
        InviteeDetailsAlertDialogFragment frag = new InviteeDetailsAlertDialogFragment();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The message and button labels are literal strings, not string resources.
        builder.setMessage("No invitees added. Do you want to create the room without invitees?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((Listener) getTargetFragment()).onAccept();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((Listener) getTargetFragment()).onRejext();
                    }
                });
        return builder.create();
    }
}
