/*
 * Dashboard screen that holds CreateRoomFragment and JoinRoomsFragment as child fragments in two
 * frames, and opens an exit confirmation dialog from a logout icon. The children are looked up by
 * tag before they are added. The child manager restores them after recreation, so this lookup
 * keeps a second copy from being stacked in the same frame.
 */
package com.tordeno.capvui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.DashBoardNewActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.dialog.NoticeDialogFragment;

public class DashBroardFragment extends Fragment implements View.OnClickListener{
    private DashBoardNewActivity dashBoardNewActivity;
    private FrameLayout join_rooms_container;
    private FrameLayout create_room_container;
    public static final String CREATE_GROUP = "CreateGroup";
    public static final String JOIN_ROOMS = "JoinRooms";
    private CreateRoomFragment createRoomFragment;
    private JoinRoomsFragment joinRoomsFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be DashBoardNewActivity, or this cast throws ClassCastException.
        dashBoardNewActivity = (DashBoardNewActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dash_board, container, false);
        join_rooms_container = (FrameLayout) rootView.findViewById(R.id.join_rooms_container);
        create_room_container = (FrameLayout) rootView.findViewById(R.id.create_room_container);
        ImageView logout = (ImageView) rootView.findViewById(R.id.logout);
        FragmentManager fragmentManager = getChildFragmentManager();
        // Restored children are found under the same tags the add methods use. New instances are
        // created and committed only when a lookup returns null.
        createRoomFragment = (CreateRoomFragment) fragmentManager.findFragmentByTag(CREATE_GROUP);
        joinRoomsFragment = (JoinRoomsFragment) fragmentManager.findFragmentByTag(JOIN_ROOMS);
        if(createRoomFragment == null)
        {
            createRoomFragment = new CreateRoomFragment();
            addcreateGroupFragment(createRoomFragment);
        }
        if(joinRoomsFragment == null)
        {
            joinRoomsFragment = new JoinRoomsFragment();
            addJoinsRoomsFragment(joinRoomsFragment);
        }
        logout.setOnClickListener(this);
        return rootView;
    }

    /**
     * Adds the fragment to the create-room frame with tag CREATE_GROUP, which onCreateView uses to
     * find it again.
     */
    public void addcreateGroupFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.create_room_container,fragment,CREATE_GROUP);
        ft.commit();
    }

    /**
     * Same as addcreateGroupFragment, for the join-rooms frame and tag JOIN_ROOMS.
     */
    public void addJoinsRoomsFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.join_rooms_container,fragment,JOIN_ROOMS);
        ft.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.logout:
                // This intent is not sent. It only carries the title and JOIN_ROOMS_EXIT message
                // type into NoticeDialogFragment.newInstance.
                Intent logout = new Intent();
                logout.putExtra("title","Do you want to exit meeting?");
                logout.putExtra("messageType", CapV.VideoOrAudioCallTasks.JOIN_ROOMS_EXIT);
                NoticeDialogFragment dialog = NoticeDialogFragment.newInstance(logout,null,0);
                // The dialog is shown on the activity's fragment manager rather than this
                // fragment's child manager.
                dialog.show(getActivity().getSupportFragmentManager(), "Do you want to exit meeting?") ;
                break;
        }
    }
}
