/*
 * Renders a list of recorded calls, one row per RecordedVideos entry, and reports taps on a row's
 * play icon. getCount and getView both read the list passed to the constructor, not the
 * ArrayAdapter's own storage, which is never filled. Each bound row stores its position in the
 * play icon's tag. onClick reads that tag back and hands it to the listener set through
 * setOnCLickListener. Names for one-to-one calls are looked up in the FriendsDataSource obtained
 * once at construction.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordeno.capv.db.daos.FriendsDataSource;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capvui.R;
import com.tordeno.capvui.pojo.RecordedVideos;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordedVideosAdapter extends ArrayAdapter<String> implements
		View.OnClickListener {

	private OnClickListener onClickListener;
	private Activity mContext;

	FriendsDataSource friendsDataSource;

	private ArrayList<RecordedVideos> mRecentCallList;

	private String currentUser;

	public RecordedVideosAdapter(Activity context, int resource,
								 ArrayList<RecordedVideos> recentCallList, String currentUser) {
		super(context, resource);
		this.mContext = context;
		this.currentUser = currentUser;
		this.mRecentCallList = recentCallList;

		// The friends data source is fetched once here and reused by every getView call for
		// one-to-one rows.
		IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
		friendsDataSource = iAdapterFactory.getFriendsAdapter(mContext);
	}

	@Override
	public int getCount() {
		// Row count follows the caller-supplied list, since super was given no items.
		return mRecentCallList.size();
	}

	/**
	 * Caches a row's child views in the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		protected int position;
		protected TextView memberName;
		protected ImageView callState;
		ImageView profileImage;
		protected ImageView play;
		protected TextView time;
		protected RelativeLayout itemRoot;
	}

	public enum Tasks {
		PLAY
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mContext.getLayoutInflater().inflate(R.layout.recent_calls,
					null);
			holder.position = position;
			holder.memberName = (TextView) view.findViewById(R.id.memberName);
			holder.callState = (ImageView) view.findViewById(R.id.call_status);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.play = (ImageView) view.findViewById(R.id.playIcon);
			holder.profileImage = (ImageView) view
					.findViewById(R.id.profileImage);
			holder.itemRoot = (RelativeLayout) view
					.findViewById(R.id.itemRoot);
			view.setTag(holder);
			// The adapter itself listens to every play icon and identifies the row later from the
			// icon's tag, not from the view.
			holder.play.setOnClickListener(this);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set on every bind, not only on inflate, so a recycled row reports the position it
		// currently shows.
		holder.play.setTag(Integer.valueOf(position));
		if (mRecentCallList != null && mRecentCallList.size() > 0) {
			holder.play.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.playback_videos));

			if (mRecentCallList.get(position).getCallType()
					.equals("group")) {
				holder.profileImage.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.groupavatar));
			} else if (mRecentCallList.get(position).getCallType()
					.equals("one-one")) {
				holder.profileImage.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.user));
			}

			// Direction icon: a call whose caller name equals the current user shows as outgoing
			// and any other as incoming, with the same rule for group and one-to-one calls.
			if (mRecentCallList.get(position).getCallType()
					.equals("group")) {
				if (mRecentCallList.get(position).getCallerName()
						.equals(currentUser)) {
					holder.callState.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.outgoing_call));
				} else {
					holder.callState.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.incoming_call));
				}
			} else if (mRecentCallList.get(position).getCallType()
					.equals("one-one")) {
				if (mRecentCallList.get(position).getCallerName()
						.equals(currentUser)) {
					holder.callState.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.outgoing_call));
				} else {
					holder.callState.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.incoming_call));
				}
			}

			if (mRecentCallList.get(position).getCallType()
					.equals("one-one")) {
				// The callee list is a comma-separated string, and the loop keeps the last entry
				// that differs from the current user, so "alice,bob" with current user "alice"
				// yields "bob".
				List<String> calleList = Arrays.asList(mRecentCallList.get(
						position).getCalleeList().split(","));
				String clientName = null;
				for (String user : calleList) {
					if (!currentUser.equals(user)) {
						clientName = user;
					}
				}
				User user = friendsDataSource.getFriend(clientName);
				holder.memberName.setText(user.getFullName());
			} else {
				String groupName = mRecentCallList.get(position).getJid();
				holder.memberName.setText(groupName.substring(0,
						groupName.indexOf('@')));
			}

			// A TextView set to marquee only scrolls long text while it is selected.
			holder.memberName.setSelected(true);
			holder.time.setText(mRecentCallList.get(position).getStartTime());

		}
		return view;
	}

	public void setOnCLickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnClickListener {
		void onClick(int position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.playIcon:
				onClickListener.onClick((Integer) v.getTag());
				break;
		}
	}

	/**
	 * Returns true only when the private app directory named fname holds at least one entry.
	 * getDir creates the directory when it is absent, so an unused name gives an empty directory
	 * and false.
	 */
	public boolean fileExistance(String fname) {
		File file = mContext.getDir(fname, Context.MODE_PRIVATE);
		boolean isFileExit;
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files.length > 0) {
				isFileExit = true;
			} else {
				isFileExit = false;
			}
		} else {
			isFileExit = false;
		}
		return isFileExit;
	}
}
