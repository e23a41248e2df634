/*
 * Fills each row of the add-to-group picker from a list of RemaingUserForGroup entries, using the
 * add_group_item layout and AddGroupAdapter's ViewHolder. A row shows the full name, a check box
 * and a round profile picture taken from CapV's in-memory store. Rows are recycled, so getView
 * rebinds every field, and the check box writes its state back into the entry at the index held in
 * its tag.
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

import com.tordeno.capv.pojo.RemaingUserForGroup;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Friends not yet in the chosen group, to pick for adding to it. Checking a box writes the choice
 * into that RemaingUserForGroup through setSelected; the add action collects the selected ones.
 */
public class AddUserToGroupAdapter extends ArrayAdapter<RemaingUserForGroup> {

    private final Activity   context;
    /**
     * Kept alongside the copy in ArrayAdapter so the check box listener can reach the entry by
     * index.
     */
    private final List<RemaingUserForGroup> list;

    public AddUserToGroupAdapter(Activity context, List<RemaingUserForGroup> list) {
        super(context, R.layout.add_group_item, list);
        this.context = context;
        this.list    = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Borrows AddGroupAdapter's holder, which works because both adapters inflate the same row
        // layout with the same ids.
        AddGroupAdapter.ViewHolder viewHolder = null;

        // Only a freshly inflated row gets a holder and a listener; a recycled row reuses both
        // from its tag.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.add_group_item, null);
            viewHolder = new AddGroupAdapter.ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.name);
            viewHolder.profileImage = (CircleImageView) convertView.findViewById(R.id.profile_image);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.select);
            // Attached once per inflated view; the checkbox tag names the row it currently shows.
            viewHolder.checkbox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Reads the index bound on the last getView call, so a reused box
                            // updates the entry now displayed.
                            int getPosition = (Integer) buttonView.getTag();
                            list.get(getPosition).setSelected(
                                    buttonView.isChecked());
                        }
                    });
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.name, viewHolder.text);
            convertView.setTag(R.id.select, viewHolder.checkbox);
            convertView.setTag(R.id.profile_image, viewHolder.profileImage);
        } else {
            // The cast relies on every view this adapter inflates having its holder stored as the
            // plain tag.
            viewHolder = (AddGroupAdapter.ViewHolder) convertView.getTag();
        }

        // The tag is set before setChecked, which fires the listener for this row.
        viewHolder.checkbox.setTag(position);
        viewHolder.text.setSelected(true);
        viewHolder.text.setText(list.get(position).getFullName());
        // Reapplies the saved choice so a recycled box does not carry over the previous row's
        // check.
        viewHolder.checkbox.setChecked(list.get(position).isSelected());
        CapV  mCapVManager = CapV.getInstance();
        // With no CapV instance the picture is left unchanged, so the row keeps its previous
        // image.
        if(mCapVManager!=null) {
            RemaingUserForGroup user = list.get(position);
            // The part of the id before the first '@' keys the stored profile image.
            String userName = user.getUser().substring(0,user.getUser().indexOf('@'));
            byte[] profile_image = mCapVManager.getProfileImagesFromMemory(userName);
            // No stored bytes, or an empty array, means the default avatar.
            if (profile_image != null && profile_image.length > 0) {
                Bitmap bmp = BitmapFactory.decodeByteArray(profile_image, 0,
                        profile_image.length);
                // A null bitmap means the bytes could not be decoded, so the avatar is used
                // instead.
                if (bmp != null) {
                    // Forced to 70 by 70 pixels with no filtering, so the source's aspect ratio is
                    // not kept.
                    viewHolder.profileImage.setImageBitmap(Bitmap.createScaledBitmap(bmp, 70, 70, false));
                }else {
                    viewHolder.profileImage.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.male_avatar));
                }
            } else {
                viewHolder.profileImage.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.male_avatar));
            }
        }
        // Returns the row view, whether newly inflated or reused.
        return convertView;
    }
}
