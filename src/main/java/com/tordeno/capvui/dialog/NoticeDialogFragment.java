package com.tordeno.capvui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

/**
 * Confirmation dialog showing the "title" extra of the given Intent. Its answer goes to the target
 * fragment when one was given, otherwise to the host activity; both must implement
 * NoticeDialogListener. A positive answer hands back the same Intent with all its extras, so the
 * listener can route it by its "messageType".
 */
public class NoticeDialogFragment extends DialogFragment {

    private static final String DATA = "data";

    private NoticeDialogListener mListener;

    public interface NoticeDialogListener {
        void onDialogPositiveClick(Intent data);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    public NoticeDialogFragment() {
    }

    public static NoticeDialogFragment newInstance(Intent data, Fragment targetFragment, int requestCode) {
        NoticeDialogFragment frag = new NoticeDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(DATA, data);
        frag.setArguments(args);
        if (targetFragment != null) {
            frag.setTargetFragment(targetFragment, requestCode);
        }
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment target = getTargetFragment();
        mListener = (NoticeDialogListener) (target != null ? target : getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Intent data = getArguments().getParcelable(DATA);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(data.getStringExtra("title"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mListener.onDialogPositiveClick(data);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mListener.onDialogNegativeClick(NoticeDialogFragment.this);
                    }
                });
        return builder.create();
    }
}
