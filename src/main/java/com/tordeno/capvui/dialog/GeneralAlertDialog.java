/*
 * Builds a one-button alert from the "title" extra of an Intent. The text is copied into the
 * fragment's arguments when the fragment is made and read back when the dialog is built, so it
 * survives the fragment being recreated.
 */
package com.tordeno.capvui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Information alert showing the "title" extra of the given Intent, with an OK button that only
 * closes it.
 */
public class GeneralAlertDialog extends DialogFragment {

    static final String TITLE = "title";

    public GeneralAlertDialog() {
    }

    public static GeneralAlertDialog newInstance(Intent data) {
        GeneralAlertDialog frag = new GeneralAlertDialog();
        frag.setArguments(titleOf(data));
        return frag;
    }

    /**
     * Package-visible so that subclass factories such as NoNetworkAlert fill the same argument. A
     * missing extra stores null under TITLE.
     */
    static Bundle titleOf(Intent data) {
        Bundle args = new Bundle();
        args.putString(TITLE, data.getStringExtra(TITLE));
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getArguments().getString(TITLE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GeneralAlertDialog.this.dismiss();
                    }
                });
        return builder.create();
    }
}
