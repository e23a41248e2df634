/*
 * Renders each User as a contact row with name, profile image, a presence dot and a
 * pending-request label, and reports taps on the message, audio and video icons to a registered
 * OnClickListener as a Tasks value plus row position. Rows are recycled through ViewHolder, and
 * getView re-tags every clickable child with its current position so onClick can read it back. Any
 * handled tap marks that user as the only selected one and calls notifyDataSetChanged, so getView
 * repaints rows with highlighted icons and background. setmCapv must be called before a non-empty
 * list is drawn, because getView reads profile images from that CapV without a null check.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ContactsAdapter extends ArrayAdapter<User> implements View.OnClickListener {
	private Activity mContext;
	/**
	 * The same list handed to the ArrayAdapter superclass, so selection flags set on its User
	 * objects are what getView reads on the next redraw.
	 */
	private ArrayList<User> mUsersList;
	private OnClickListener onClickListener;
	private CapV mCapv;
	/**
	 * Read once from resources; for unselected rows it picks white background with black text on
	 * tablets, otherwise translucent black with white text.
	 */
	private boolean isTablet;
	private SharedPreferences localSyncPreference;

	public ContactsAdapter(String currentUserName, Activity context,
			int resource, ArrayList<User> usersList) {
		super(context, R.layout.contacts_item, usersList);
		mContext = context;
		mUsersList = usersList;
		this.isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
		this.localSyncPreference = context.getSharedPreferences(
				"LocalSyncPreference", Context.MODE_PRIVATE);
	}

	/**
	 * @return the mCapv
	 */
	public CapV getmCapv() {
		return mCapv;
	}

	/**
	 * @param mCapv
	 *            the mCapv to set
	 */
	public void setmCapv(CapV mCapv) {
		this.mCapv = mCapv;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Child lookups and click listeners are set up only when a new row is inflated; a recycled
		// row keeps both and only gets new data below.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = mContext.getLayoutInflater();
			convertView = inflater.inflate(R.layout.contacts_item, parent,
					false);
			holder.memberName = (TextView) convertView
					.findViewById(R.id.memberName);
			holder.requestPending = (TextView) convertView
					.findViewById(R.id.requestPending);
			holder.video = (ImageView) convertView.findViewById(R.id.video);
			holder.audio = (ImageView) convertView.findViewById(R.id.audio);
			holder.imageState = (View) convertView
					.findViewById(R.id.imageStatus);
			holder.message = (ImageView) convertView.findViewById(R.id.message);
			holder.profileImage = (CircleImageView) convertView
					.findViewById(R.id.profile_image);
			holder.subLayout = (LinearLayout) convertView
					.findViewById(R.id.sublayout);

			holder.message.setOnClickListener(this);
			holder.video.setOnClickListener(this);
			holder.audio.setOnClickListener(this);
			holder.subLayout.setOnClickListener(this);

			// The untagged tag holds the ViewHolder that the recycled branch casts back; the keyed
			// tags store the same child views under their ids.
			convertView.setTag(holder);
			convertView.setTag(R.id.message, holder.message);
			convertView.setTag(R.id.video, holder.video);
			convertView.setTag(R.id.audio, holder.audio);
			convertView.setTag(R.id.sublayout, holder.subLayout);
			convertView.setTag(R.id.imageStatus, holder.imageState);
			convertView.setTag(R.id.memberName, holder.memberName);
			convertView.setTag(R.id.profile_image, holder.profileImage);
			convertView.setTag(R.id.requestPending, holder.requestPending);

		} else
			holder = (ViewHolder) convertView.getTag();

		// Positions must be rewritten on every bind, because a recycled row may now show a
		// different user and onClick reads the position from these tags.
		holder.message.setTag(position);
		holder.video.setTag(position);
		holder.audio.setTag(position);
		holder.subLayout.setTag(position);
		holder.profileImage.setTag(position);
		holder.requestPending.setTag(position);
		if (mUsersList != null && mUsersList.size() > 0) {

			User user = mUsersList.get(position);
			mContext.getResources().getBoolean(R.bool.isTablet);
			
			holder.memberName.setText(user.getFullName());
			holder.memberName.setSelected(true);

			// The image key is the part of the user id before '@', e.g. "alice@host" gives
			// "alice"; ids are expected to contain '@', since indexOf returns -1 otherwise and
			// substring then throws.
			String userName = user.getUser().substring(0,
					user.getUser().indexOf('@'));
			byte[] byteArray = mCapv.getProfileImagesFromMemory(userName);

			// The software layer is applied only on API levels 21 and 22.
			if ((Build.VERSION.SDK_INT == 21)
					|| (Build.VERSION.SDK_INT == 22)) {
				holder.profileImage.setLayerType(View.LAYER_TYPE_SOFTWARE,
						null);
			}

			// An empty or missing byte array, or bytes BitmapFactory cannot decode (it returns
			// null), fall back to the male_avatar drawable; decoded images are scaled to 70x70
			// without filtering.
			if ((byteArray != null) && (byteArray.length > 0)) {
				Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0,
						byteArray.length);
				if (bmp != null)
					holder.profileImage.setImageBitmap(Bitmap.createScaledBitmap(bmp, 70, 70, false));
				else
					holder.profileImage.setImageDrawable(mContext
							.getResources().getDrawable(R.drawable.male_avatar));
			} else {
				holder.profileImage.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.male_avatar));
			}

			// Selected rows get red name text, the "onselect" icon set and a yellow background on
			// every device.
			if (mUsersList.get(position).isSelected()) {
				holder.memberName.setTextColor(mContext.getResources().getColor(R.color.light_red));
				holder.message
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.messageonselect));
				holder.audio.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.audioonselect));
				holder.video.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.videoonselect));

				if (isTablet)
					convertView.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow));
				else
					convertView.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow));
			} else {
				holder.message.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.messageforlist));
				holder.audio.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.audioonlist));
				holder.video.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.videoonlist));
				if (isTablet) {
					convertView.setBackgroundColor(mContext.getResources()
							.getColor(R.color.white));
					holder.memberName.setTextColor(mContext.getResources().getColor(R.color.black));
				} 
				else {
					holder.memberName.setTextColor(mContext.getResources().getColor(R.color.white));
					convertView.setBackgroundColor(mContext.getResources()
							.getColor(R.color.transparent_black));
				}
			}

			// The status string is upper-cased and matched by name to a CapV.Status constant, e.g.
			// "away" becomes AWAY and an orange dot; a string matching no constant makes valueOf
			// throw IllegalArgumentException.
			CapV.Status status = CapV.Status.valueOf(mUsersList.get(position).getStatus()
					.toUpperCase());

			switch (status) {
			case UNAVAILABLE:
			case UNSUBSCRIBE:
			case UNSUBSCRIBED:
			case ERROR:
				holder.imageState.setBackground(mContext.getResources()
						.getDrawable(R.drawable.circular_color_white));
				break;

			case DND:
				holder.imageState.setBackground(mContext.getResources()
						.getDrawable(R.drawable.circular_shape_red));
				break;

			case AWAY:
				holder.imageState.setBackground(mContext.getResources()
						.getDrawable(R.drawable.circular_shape_orange));
				break;
			case PENDING:
				holder.imageState.setBackground(mContext.getResources()
						.getDrawable(R.drawable.circular_shape_orange));
				break;
			case AVAILABLE:
			case SUBSCRIBED:
			case ONLINE:
				holder.imageState.setBackground(mContext.getResources()
						.getDrawable(R.drawable.circular_shape_green));
				break;
			// Statuses without a case leave the dot background unchanged, so a recycled row keeps
			// the colour it last showed.
			default:
				break;

			}
			if (mUsersList.get(position).isStatusPending()) {
				holder.requestPending.setVisibility(View.VISIBLE);
			} else {
				holder.requestPending.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Each case reads the position tag set in getView; a sub-layout tap only changes the
		// selection and does not notify the listener.
		int position = 0;
		switch (view.getId()) {
		case R.id.message:
			position = (Integer) view.getTag();
			// onClickListener is dereferenced without a check, so setOnCLickListener must be
			// called before icon taps can occur.
			onClickListener.onClick(Tasks.CHAT_OPEN, position);
			break;
		case R.id.audio:
			position = (Integer) view.getTag();
			onClickListener.onClick(Tasks.AUDIO, position);
			break;
		case R.id.video:
			position = (Integer) view.getTag();
			onClickListener.onClick(Tasks.VIDEO, position);
			break;
		case R.id.sublayout:
			position = (Integer) view.getTag();
			break;
		default:
			break;
		}
		setSeletion(position);
	}

	public void setOnCLickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnClickListener {
		public void onClick(Tasks task, int position);
	}

	public enum Tasks {
		CHAT_OPEN, CHAT_CLOSE, VIDEO, AUDIO;
	}

	static class ViewHolder {
		TextView memberName;
		ImageView video;
		ImageView audio;
		ImageView message;
		View imageState;
		CircleImageView profileImage;
		LinearLayout subLayout;
		TextView requestPending;
	}

	/**
	 * Marks the user at position selected and clears every other flag, leaving exactly one
	 * selected user, then triggers a redraw; an empty list is ignored and a position outside the
	 * list throws.
	 */
	private void setSeletion(int position) {
		if (mUsersList.size() > 0) {
			mUsersList.get(position).setSelected(true);
			for (int i = 0; i < mUsersList.size(); i++) {
				if (i != position) {
					mUsersList.get(i).setSelected(false);
				}
			}
			notifyDataSetChanged();
		}
	}
}
