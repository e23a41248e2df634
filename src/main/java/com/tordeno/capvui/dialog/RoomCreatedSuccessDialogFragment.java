/*
 * Shows a success dialog with a frame animation and closes it either when the image is tapped or
 * 1300 ms after the animation starts. onCreateView starts the animation once the image has been
 * laid out and schedules the delayed dismissal on a Handler. onDestroyView removes that pending
 * callback so it cannot fire after the view is gone.
 */
package com.tordeno.capvui.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordeno.capvui.R;

public class RoomCreatedSuccessDialogFragment extends DialogFragment {

    private Handler mHandler;

    public RoomCreatedSuccessDialogFragment() {
    }

    /**
     * No arguments bundle is attached, so the fragment carries no state of its own.
     */
    public static RoomCreatedSuccessDialogFragment newInstance() {
        RoomCreatedSuccessDialogFragment frag = new RoomCreatedSuccessDialogFragment();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.created_room_sucess_alert, container, false);
        // A Handler created with no arguments binds to the looper of the thread running
        // onCreateView, the main thread, so the delayed dismissal runs there.
        mHandler = new Handler();
        final ImageView animImageView = (ImageView) v.findViewById(R.id.img_sucess_alert);
        TextView roomName = (TextView) v.findViewById(R.id.tv_roomName);
        TextView txtCreate = (TextView) v.findViewById(R.id.txt_create);
        animImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoomCreatedSuccessDialogFragment.this.dismiss();
            }
        });
        animImageView.setBackgroundResource(R.drawable.success_anim);
        // The animation is started from a posted Runnable so that it runs after the view is
        // attached. The cast assumes success_anim is an animation-list drawable.
        animImageView.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable frameAnimation = (AnimationDrawable) animImageView.getBackground();
                frameAnimation.start();
                // The 1300 ms delay counts from the start of the animation, not from the creation
                // of the dialog.
                mHandler.postDelayed(delaydismissRommDailog, 1300);
            }
        });
        return v;
    }

    private Runnable delaydismissRommDailog = new Runnable() {

        @Override
        public void run() {
            // Unlike dismiss, dismissAllowingStateLoss does not throw IllegalStateException when
            // the delayed close runs after the activity has saved its state.
            RoomCreatedSuccessDialogFragment.this.dismissAllowingStateLoss();
        }
    };

    @Override
    public void onDestroyView() {
        // This removal is needed because the delay can outlive a dismissal caused by a tap.
        mHandler.removeCallbacks(delaydismissRommDailog);
        super.onDestroyView();
    }

}
