/*
 * Lists users with a checkbox each for choosing who to add to a group, and stores each choice on
 * the User objects in the backing list. getView fills a row whose views are cached in a holder and
 * hides the checkbox for users already in the occupant list given through setOccupnats. It loads
 * each avatar from CapV's in-memory image store and falls back to a default avatar. setOccupnats
 * must be called before any row is drawn, because checkUserAvailableInOccupnats iterates that
 * list.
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

public class AddFriendToGroupAdapter extends ArrayAdapter<User> {

    private final Activity        context;
    /**
     * The same list is passed to the ArrayAdapter, and the selection state is written into its
     * elements.
     */
    private final List<User> list;
    private       List<String>    users;
    static class ViewHolder {
        protected TextView    text;
        protected CircleImageView profileImage;
        protected CheckBox      checkbox;
    }

    public AddFriendToGroupAdapter(Activity context, List<User> list) {
        super(context, R.layout.add_group_item, list);
        this.context = context;
        this.list    = list;
    }
    public void setOccupnats(List<String> onlineUserList){
        this.users = onlineUserList;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the ViewHolder type from AddGroupAdapter, not the one declared in this class,
        // because that is the type stored in the row tag and read back from it.
        AddGroupAdapter.ViewHolder viewHolder = null;

        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.add_group_item, null);
            viewHolder = new AddGroupAdapter.ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.name);
            viewHolder.profileImage = (CircleImageView) convertView.findViewById(R.id.profile_image);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.select);
            viewHolder.checkbox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // The position is read from the checkbox tag when the change happens
                            // rather than captured, because a recycled row can show a different
                            // position. getView updates the tag on every call.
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
            viewHolder = (AddGroupAdapter.ViewHolder) convertView.getTag();
        }

        // The tag must be set before setChecked below, because setChecked can fire the listener,
        // and the listener reads the tag to find which User to update.
        viewHolder.checkbox.setTag(position);
        // The selected state lets a marquee-ellipsized name scroll.
        viewHolder.text.setSelected(true);
        viewHolder.text.setText(list.get(position).getFullName());
        viewHolder.checkbox.setChecked(list.get(position).isSelected());
        CapV  mCapVManager = CapV.getInstance();
        // When no CapV instance is available, the checkbox visibility and the avatar keep whatever
        // a recycled row last showed.
        if(mCapVManager!=null) {
            User user = list.get(position);

            if(checkUserAvailableInOccupnats(user.getName())){
                viewHolder.checkbox.setVisibility(View.GONE);
            }else{
                viewHolder.checkbox.setVisibility(View.VISIBLE);
            }

            // The user id must contain '@', and the part before it is the key for the image store.
            // For example, "user1@server" gives "user1".
            String userName = user.getUser().substring(0,user.getUser().indexOf('@'));
            byte[] profile_image = mCapVManager.getProfileImagesFromMemory(userName);
            if (profile_image != null && profile_image.length > 0) {
                Bitmap bmp = BitmapFactory.decodeByteArray(profile_image, 0,
                        profile_image.length);
                if (bmp != null) {
                    // A decoded image is scaled to 70 by 70 pixels without filtering.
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
        return convertView;
    }

    /**
     * Matches the name against every occupant, ignoring case, and keeps scanning after a match. A
     * null name returns false without touching the list.
     */
    private boolean checkUserAvailableInOccupnats(String username){
        boolean availabe = false;
        if(username!=null){
            for (String user : users) {
                if(username.equalsIgnoreCase(user)){
                    availabe = true;
                }
            }
        }
        return availabe;
    }
}
