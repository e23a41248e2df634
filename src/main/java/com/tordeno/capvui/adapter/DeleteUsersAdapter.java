/*
 * Lists users as checkbox rows labelled with the part of the user id before '@', storing each
 * checkbox state in that User's selected flag. Row count and data come from the list kept in
 * mUsersList, since the superclass is built without items. Each row gets one of five background
 * drawables chosen from its position, so the pattern repeats every five rows.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capvui.R;

import java.util.ArrayList;

public class DeleteUsersAdapter extends ArrayAdapter<String> {
	private Activity mContext;
	private ArrayList<User> mUsersList;
	/**
	 * Recomputed from the position on every getView call, so its value between calls does not
	 * affect which background a row gets.
	 */
	private int backGroundImagePosition = 1;

	public DeleteUsersAdapter(Activity context, int resource,
			ArrayList<User> list) {
		super(context, resource);
		mContext = context;
		mUsersList = list;
	}

	/**
	 * Overridden because the superclass holds no items; the count is the size of the list given to
	 * the constructor.
	 */
	@Override
	public int getCount() {
		return mUsersList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.position = position;
			LayoutInflater layoutInflater = mContext.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.add_group_item, null);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.checkBox = (CheckBox) view.findViewById(R.id.select);
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Reads the position tag written at each bind, not the holder set as
							// the initial tag below.
							int pos = (Integer) buttonView.getTag();
							if (isChecked) {
								mUsersList.get(pos).setSelected(true);
							} else {
								mUsersList.get(pos).setSelected(false);
							}
						}
					});
			holder.name.setTag(holder);
			holder.checkBox.setTag(holder);
			view.setTag(holder);
			view.setTag(R.id.name, holder.name);
			view.setTag(R.id.select, holder.checkBox);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
			holder.position = position;
		}
		// Set before setChecked so that, if setChecked fires the listener on a recycled row, the
		// flag is written to this row's user.
		holder.checkBox.setTag(position);
		// For example "carol@host" is shown as "carol"; an id without '@' makes substring throw.
		holder.name.setText(mUsersList.get(position).getUser()
				.substring(0, mUsersList.get(position).getUser().indexOf('@')));
		holder.checkBox.setChecked(mUsersList.get(position).isSelected());
		// Backgrounds cycle through five images by position, starting at 1 whenever position is a
		// multiple of 5. Rows 5 to 9 get images 1 to 5.
		backGroundImagePosition = position % 5 + 1;
		if (backGroundImagePosition == 1) {
			view.setBackground(mContext.getResources().getDrawable(
					R.drawable.item_back_ground_image1));
		} else if (backGroundImagePosition == 2) {
			view.setBackground(mContext.getResources().getDrawable(
					R.drawable.item_back_ground_image2));
		} else if (backGroundImagePosition == 3) {
			view.setBackground(mContext.getResources().getDrawable(
					R.drawable.item_background_image3));
		} else if (backGroundImagePosition == 4) {
			view.setBackground(mContext.getResources().getDrawable(
					R.drawable.item_back_ground_image4));
		} else if (backGroundImagePosition == 5) {
			view.setBackground(mContext.getResources().getDrawable(
					R.drawable.item_back_ground_image5));
		}
		backGroundImagePosition++;
		return view;
	}

	static class ViewHolder {
		TextView name;
		CheckBox checkBox;
		int position;

	}

	public interface OnItemClickListener {
		public void onClick(View view, String contactDetails, boolean isGroup);
	}
}
