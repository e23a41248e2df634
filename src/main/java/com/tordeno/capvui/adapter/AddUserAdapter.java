/*
 * Shows search results as rows holding each user's full name, email and profile picture. getCount
 * and getView read the SearchUser list given to the constructor rather than the ArrayAdapter's own
 * storage. Each picture arrives as a Base64 string that is decoded to a bitmap. A default avatar
 * is used when the picture is missing or cannot be decoded.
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
import android.widget.TextView;

import com.tordeno.capv.pojo.ProfilePicture;
import com.tordeno.capv.pojo.SearchUser;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AddUserAdapter extends ArrayAdapter<String> {

    private       Activity            mContext;
    private       ArrayList<SearchUser> mUsersList;
    private CapV capV;
    private SharedPreferences localSyncPreference;

    public AddUserAdapter(Activity context, int resource,
                          ArrayList<SearchUser> notificationList, CapV capV) {
        super(context, resource);
        mContext = context;
        mUsersList = notificationList;
        this.capV = capV;
        localSyncPreference = context.getSharedPreferences("LocalSyncPreference",
                Context.MODE_PRIVATE);

    }

    @Override
    public int getCount() {
        return mUsersList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses the recycled row when one is given. Every field below is rewritten, so nothing
        // from a previous user remains.
        if (v == null) {
            v = mContext.getLayoutInflater().inflate(R.layout.user_add_item, null);
        }

        TextView userName = (TextView) v.findViewById(R.id.userName);
        TextView fullName = (TextView) v.findViewById(R.id.fullName);
        // The userName view shows the full name, and the fullName view shows the email.
        userName.setText(mUsersList.get(position).getFullName());
        fullName.setText(mUsersList.get(position).getEmail());
        fullName.setSelected(true);
        CircleImageView profile_image = (CircleImageView)v.findViewById(
                R.id.profile_image);
        ProfilePicture profilePicture = mUsersList.get(position).getProfilePicture();
        if(profilePicture!=null && profilePicture.getProfilePic()!=null) {
            byte[] bytes = profilePicture.getProfilePic().getBytes();
            // Flag 0 is Base64.DEFAULT. A string that is not valid Base64 makes decode throw
            // rather than return null.
            bytes = Base64.decode(bytes, 0);

            if (bytes != null && bytes.length > 0) {
                // decodeByteArray returns null when the bytes are not an image, and that case
                // falls back to the default avatar. A valid image is scaled to 70 by 70 pixels.
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length);
                if (bmp != null) {
                    profile_image.setImageBitmap(Bitmap.createScaledBitmap(bmp, 70, 70, false));
                } else {
                    profile_image.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.male_avatar));
                }
            } else {
                profile_image.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.male_avatar));
            }
        }else {
            profile_image.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.male_avatar));
        }

        return v;
    }
}
