/*
 * Binds each Group in the caller's list to a row showing its name, a checkbox and a fixed group
 * avatar. Rows are reused through a ViewHolder kept in the row's tag. The checkbox's own tag holds
 * the row position, so the one listener attached when a row is inflated knows which Group to
 * update. Because the adapter keeps the list it was given, toggles change the caller's Group
 * objects directly.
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

import com.tordeno.capv.pojo.Group;
import com.tordeno.capvui.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Checkbox list for picking groups to delete. Each toggle is written to the group's selected flag
 * and then reported through OnClickListener with the checkbox and the row position.
 */
public class DeleteGroupAdapter extends ArrayAdapter<Group> {

	private final Activity context;
	/**
	 * The same list the ArrayAdapter shows; the checkbox listener writes each toggle into its
	 * Groups.
	 */
	private final ArrayList<Group> list;
	private OnClickListener onClickListener;

	public DeleteGroupAdapter(Activity context, ArrayList<Group> list) {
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
			// With a null parent, the layout parameters of the item's root are not applied.
			view = inflator.inflate(R.layout.add_group_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) view.findViewById(R.id.name);
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.select);
			viewHolder.profileImage = (CircleImageView) view
					.findViewById(R.id.profile_image);
			// Attached once per inflated row and kept when the row is recycled, so it must read
			// the position from the tag rather than capture it.
			viewHolder.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The tag holds the row now shown; it is set in getView before
							// setChecked.
							int getPosition = (Integer) buttonView.getTag();
							list.get(getPosition).setSelected(buttonView.isChecked());
							onClickListener.onClick(buttonView, getPosition);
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
		// Must come before setChecked below. On a recycled row, setChecked fires the listener when
		// the box's state changes, and the listener reads this tag to pick the Group.
		viewHolder.checkbox.setTag(position);
		viewHolder.text.setSelected(true);
		viewHolder.text.setText(list.get(position).getName());
		// Restores the stored choice. When this fires the listener, it writes the same value back
		// and still calls onClick.
		viewHolder.checkbox.setChecked(list.get(position).isSelected());
		viewHolder.profileImage.setImageDrawable(context.getResources()
				.getDrawable(R.drawable.groupavatar));
		return view;
	}

	/**
	 * Must be set before any checkbox changes, because the listener calls it without a null check.
	 */
	public void setOnCLickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnClickListener {
		public void onClick(View view, int position);
	}

}
