/*
 * Shows users as checkbox rows with full name and profile image, writing each checkbox change into
 * that User's selected flag and then calling the registered OnClickListener so the owner can
 * react. Because the list passed in is the adapter's backing list, selections live in the User
 * objects and survive row recycling. Profile images are looked up through CapV.getInstance() by
 * the part of the user id before '@'; when that instance is null the image view keeps whatever it
 * last showed.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DeleteUserAdapter extends ArrayAdapter<User> {

	private final Activity context;
	private final List<User> list;
	private OnClickListener onClickListener;

	public DeleteUserAdapter(Activity context, List<User> list) {
		super(context, R.layout.add_group_item, list);
		this.context = context;
		this.list = list;
	}

	static class ViewHolder {
		protected TextView text;
		protected CheckBox checkbox;
		protected CircleImageView profileImage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.add_group_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) view.findViewById(R.id.name);
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.select);
			viewHolder.profileImage = (CircleImageView) view
					.findViewById(R.id.profile_image);
			// The listener is attached once per inflated row and finds its user through the
			// position tag, so it stays correct after the row is recycled.
			viewHolder.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							int getPosition = (Integer) buttonView.getTag();
							list.get(getPosition).setSelected(buttonView.isChecked());
							// Called without a null check, so a listener must be registered before
							// any checkbox changes state, including changes made during binding.
							onClickListener.onClick();
						}
					});
			view.setTag(viewHolder);
			view.setTag(R.id.name, viewHolder.text);
			view.setTag(R.id.select, viewHolder.checkbox);
			view.setTag(R.id.profile_image, viewHolder.profileImage);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// The tag must be updated before setChecked below: on a recycled row whose state differs,
		// setChecked fires the listener, which then writes the same value back to the right user
		// and calls onClickListener.
		viewHolder.checkbox.setTag(position);
		viewHolder.text.setSelected(true);
		viewHolder.text.setText(list.get(position).getFullName());
		viewHolder.checkbox.setChecked(list.get(position).isSelected());

		CapV capV = CapV.getInstance();
		if (capV != null) {
			User user = list.get(position);
			// For example "bob@server" gives the key "bob"; an id without '@' makes substring
			// throw.
			String userName = user.getUser().substring(0,
					user.getUser().indexOf('@'));
			byte[] byteArray = capV.getProfileImagesFromMemory(userName);
			if ((byteArray != null) && (byteArray.length > 0)) {
				Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0,
						byteArray.length);
				if (bmp != null)
					viewHolder.profileImage.setImageBitmap(Bitmap
							.createScaledBitmap(bmp, 70, 70, false));
				else
					viewHolder.profileImage.setImageDrawable(context
							.getResources()
							.getDrawable(R.drawable.male_avatar));
			} else {
				viewHolder.profileImage.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.male_avatar));
			}
		}
		return view;
	}

	public void setOnCLickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnClickListener {
		public void onClick();
	}

}
