/*
 * Shows user search results and narrows them as a query is typed. mUsersList is the full source
 * and is never modified here, while mDuplicateList holds the displayed subset read by getCount and
 * getView. The filter matches against mUsersList on a worker thread. publishResults then swaps
 * mDuplicateList and refills the ArrayAdapter's own items to match. Row clicks go to the
 * OnItemClickListener set through setOnClickListener.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.tordeno.capv.pojo.ProfilePicture;
import com.tordeno.capv.pojo.SearchUser;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SearchFilterAdapter extends ArrayAdapter<SearchUser> {
	private Activity mContext;
	private ArrayList<SearchUser> mUsersList;
	private UserFilterFilter filter;
	private ArrayList<SearchUser> mDuplicateList;
	private SharedPreferences localSyncPreference;
	private CapV capV;

	private OnItemClickListener mOnItemClickListener;

	public SearchFilterAdapter(Activity context, int resource,
							   ArrayList<SearchUser> usersList, CapV capV) {
		super(context, resource);

		this.mContext = context;
		mUsersList = usersList;
		// A separate list, so the display starts with every user and can later be replaced without
		// touching the source list.
		mDuplicateList = new ArrayList<SearchUser>();
		mDuplicateList.addAll(usersList);
		this.capV = capV;
		localSyncPreference = context.getSharedPreferences(
				"LocalSyncPreference", Context.MODE_PRIVATE);
	}

	@Override
	public Filter getFilter() {
		// Created on first request and reused, so every search runs through one filter instance.
		if (filter == null) {
			filter = new UserFilterFilter();
		}
		return filter;
	}

	@Override
	public int getCount() {
		return mDuplicateList == null ? 0 : mDuplicateList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		view = mContext.getLayoutInflater().inflate(R.layout.search_item, null);

		TextView userName = (TextView) view.findViewById(R.id.userName);
		TextView fullName = (TextView) view.findViewById(R.id.fullName);
		TextView email = (TextView) view.findViewById(R.id.email);
		CircleImageView profile_image = (CircleImageView) view
				.findViewById(R.id.profile_image);

		String userNameLabel = mDuplicateList.get(position).getUser();
		// Keeps the part before the first underscore, so "john_42" displays "john".
		String trimmedUsername = userNameLabel.substring(0,
				userNameLabel.indexOf("_"));
		userName.setText(trimmedUsername);
		fullName.setText(mDuplicateList.get(position).getFullName());
		email.setText(mDuplicateList.get(position).getEmail());

		ProfilePicture profilePicture  =mDuplicateList.get(position).getProfilePicture();
		if(profilePicture!=null && profilePicture.getProfilePic() !=null) {
			// The picture is held as a Base64 string. Any step that yields nothing usable falls
			// back to the default avatar: no picture, zero decoded bytes, or bytes BitmapFactory
			// cannot decode.
			byte[] bytes  = Base64.decode( profilePicture.getProfilePic().getBytes(), Base64.DEFAULT);
			if(bytes!=null && bytes.length>0) {
				Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

				if( bmp!=null) {
					// Scaled to a fixed 70 by 70 pixels with filtering off.
					profile_image.setImageBitmap(Bitmap.createScaledBitmap(bmp, 70, 70, false));
				}
				else{
					profile_image.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.male_avatar));
				}
			}
			else{
				profile_image.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.male_avatar));
			}

		} else {
			profile_image.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.male_avatar));
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives only the clicked row view, and both client arguments are
				// passed as null.
				mOnItemClickListener.onClick(v, null, null);
			}
		});
		return view;
	}

	public void setOnClickListener(OnItemClickListener onClickListener) {
		this.mOnItemClickListener = onClickListener;
	}

	public interface OnItemClickListener {
		void onClick(View v, String firstclient, String secondClient);
	}

	private class UserFilterFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Lowercasing the query here and each field below makes the match case-insensitive.
			if (constraint != null)
				constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();

			if (constraint != null && constraint.toString().length() > 0) {
				ArrayList<SearchUser> filteredItems = new ArrayList<SearchUser>();

				for (int i = 0, l = mUsersList.size(); i < l; i++) {
					String fullNmae = mUsersList.get(i).getFullName();

					String email = mUsersList.get(i).getEmail();

					String userNmae = mUsersList.get(i).getUser();

					// Fields are tried in the order full name, email, user name. The else-if chain
					// adds each user at most once, even when several fields match. Only email is
					// checked for null. For example, "ann" matches full name "Joanna" or user
					// "ann_7".
					if (fullNmae.toString().toLowerCase()
							.contains(constraint))
						filteredItems.add(mUsersList.get(i));
					else if (email != null
							&& email.toString().toLowerCase()
									.contains(constraint))
						filteredItems.add(mUsersList.get(i));
					else if (userNmae.toString().toLowerCase()
							.contains(constraint))
						filteredItems.add(mUsersList.get(i));
				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				// A null or empty query restores the whole source list, shared by reference rather
				// than copied.
				synchronized (this) {
					result.values = mUsersList;
					result.count = mUsersList.size();
				}
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			// A null result keeps the currently displayed list.
			if (results.values != null) {
				mDuplicateList = (ArrayList<SearchUser>) results.values;
			}
			notifyDataSetChanged();
			// The ArrayAdapter's internal items are rebuilt to mirror mDuplicateList, so getItem
			// returns filtered users. Invalidating afterwards makes the list redraw from scratch.
			clear();
			for (int i = 0, l = mDuplicateList.size(); i < l; i++)
				add(mDuplicateList.get(i));
			notifyDataSetInvalidated();
		}

	}
}
