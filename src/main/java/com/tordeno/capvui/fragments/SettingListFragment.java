/*
 * Builds the settings list from the settings string-array resource and shows it through
 * SettingsAdapter. On tablets the change-password entry starts out selected. Item taps are relayed
 * to the host activity through SomeEventListener, which onAttach obtains by casting the activity.
 */
package com.tordeno.capvui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.SettingsAdapter;
import com.tordeno.capvui.pojo.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingListFragment extends Fragment{

	private ListView mSettingsList;
	SomeEventListener someEventListener;
	boolean isTablet = false;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.setting_list_fragment, null);
		
		mSettingsList = (ListView) view.findViewById(R.id.settingsList);
		
		String[] settings = getResources().getStringArray(R.array.settings);
		
		List<String> asList = Arrays.asList(settings);

		 isTablet = getResources().getBoolean(R.bool.isTablet);
		ArrayList<Settings> settingsList = new ArrayList<Settings>();
		// Each name becomes a Settings object. Only the name matching CHANGE_PASSWORD's string,
		// ignoring case, is marked selected, and only on tablets; every other entry starts
		// unselected.
		for(String name : asList){

			Settings settingsObject = new Settings();

			if(name.equalsIgnoreCase(SettingsAdapter.Tasks.CHANGE_PASSWORD.getString())) {

				if (isTablet) {
					settingsObject.setSelected(true);
				}else{
					settingsObject.setSelected(false);
				}

			}else{
				settingsObject.setSelected(false);
			}

			settingsObject.setName(name);
			settingsList.add(settingsObject);
		}

		SettingsAdapter adapter = new SettingsAdapter(getActivity(), settingsList);

		adapter.setOnCLickListener(new SettingsAdapter.OnClickListener() {
			@Override
			public void onClick(SettingsAdapter.Tasks task, int position) {
				// Only the task is forwarded; the tapped position is dropped.
				someEventListener.selectedEvent(task);
			}
		});

		mSettingsList.setAdapter(adapter);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try{
			// The host activity must implement SomeEventListener. If the cast fails, the exception
			// is only printed and the field stays null, and the tap handler above then
			// dereferences it.
			someEventListener = (SomeEventListener) activity;
		}catch (ClassCastException e){
			e.printStackTrace();
		}
	}

	public interface  SomeEventListener{
			void selectedEvent(SettingsAdapter.Tasks task);
	}
}
