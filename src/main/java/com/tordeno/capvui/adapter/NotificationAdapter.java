/*
 * Binds notifications to rows that show a sender or group name, a message chosen by the
 * notification's task kind, a profile image, and accept/reject icons for request kinds. Profile
 * image bytes come from the CapV object, so setmCapv must be called before the list draws any row.
 * Accept, reject and the text area all send taps to this adapter's onClick. That method reads the
 * row position from the view's tag and passes both the view and the position to the registered
 * callback.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordeno.capv.db.datamodel.Notification;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<Notification> implements View.OnClickListener {


    /**
     * Rows drawn by getView; the superclass is given no list, so the count comes from this list.
     */
    private ArrayList<Notification> notificationArrayList;
    private Activity mContext;
    private OnClickListener onClickListener;
    /**
     * Source of profile image bytes; getView calls it for every row, so it must be set first.
     */
    private CapV mCapv;

    @Override
    public void onClick(View view) {

        // Each clickable view's tag is the Integer position stored in getView and unboxed here.
        // The view itself is passed on so the callback can tell accept, reject or the text area
        // apart by id.
        int position = (int) view.getTag();
        onClickListener.onClick(view, position);

    }


    public enum Tasks {
        Message,
    };



    /**
     * Self explanatory method which sets the CapV object
     */
    public void setmCapv(CapV mCapv) {

        this.mCapv = mCapv;
    }



    public NotificationAdapter(Activity context, int resource, ArrayList<Notification> rowDataArrayList) {
        super(context, resource);
        mContext = context;
        this.notificationArrayList = rowDataArrayList;

    }

    static class ViewHolder {

        ImageView acceptRequest;
        ImageView rejectRequest;
        TextView memberName,messageType;
        int position;
        LinearLayout textLayout;
        CircleImageView profileImage;

    }



    @Override
    public int getCount() {
        return notificationArrayList.size();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = mContext.getLayoutInflater().inflate(R.layout.notification_item, null);

            holder.memberName = (TextView) convertView.findViewById(R.id.memberName);
            holder.messageType = (TextView) convertView.findViewById(R.id.messageType);
            holder.acceptRequest = (ImageView) convertView.findViewById(R.id.acceptRequest);
            holder.rejectRequest = (ImageView) convertView.findViewById(R.id.rejectRequest);
            holder.textLayout = (LinearLayout) convertView.findViewById(R.id.textLayout);
            holder.profileImage = (CircleImageView) convertView.findViewById(R.id.profile_image);

            // Listeners are attached once per inflated row; only the position tags change when the
            // row is reused.
            holder.acceptRequest.setOnClickListener(this);
            holder.rejectRequest.setOnClickListener(this);
            holder.textLayout.setOnClickListener(this);


            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Tags are refreshed on every bind because recycled views would otherwise report the
        // position they were first created for.
        holder.acceptRequest.setTag(position);
        holder.rejectRequest.setTag(position);
        holder.textLayout.setTag(position);

        // Image bytes are looked up by the notification's user name; null or empty bytes fall back
        // to the default avatar.
        byte[] byteArray = mCapv.getProfileImagesFromMemory(notificationArrayList.get(position).getUserName());
        // Only on API levels 21 and 22 is the round image drawn with a software layer; other
        // versions keep the default layer type.
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {

            holder.profileImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (byteArray != null && byteArray.length > 0) {

            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            if(bmp!=null) {
                // Decoded bytes are scaled to 70x70 pixels without filtering; bytes that cannot be
                // decoded give null and fall back to the avatar.
                holder.profileImage.setImageBitmap(Bitmap.createScaledBitmap(bmp, 70, 70, false));
            }else{
                holder.profileImage.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.male_avatar));
            }
        }else {
            holder.profileImage.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.male_avatar));
        }

        // The stored task string must equal a CapVTasks constant name exactly; Enum.valueOf throws
        // IllegalArgumentException otherwise.
        CapV.CapVTasks task = CapV.CapVTasks.valueOf(notificationArrayList.get(position).getTask());

        String groupName = notificationArrayList.get(position).getGroupName();


        // Request kinds show the accept and reject icons and the other kinds hide them with GONE.
        // Each case sets both, so a recycled row keeps no icons from its earlier use.
        switch (task) {

            case FRIEND_REQUEST:
                holder.memberName.setText(notificationArrayList.get(position).getFullName());
                holder.messageType.setText("Has send you friend request");
                holder.acceptRequest.setVisibility(View.VISIBLE);
                holder.rejectRequest.setVisibility(View.VISIBLE);

                break;

            // Same layout as a friend request, with the group name appended to the message text.
            case GROUP_REQUEST:
                holder.memberName.setText(notificationArrayList.get(position).getFullName());
                holder.messageType.setText("Has send you join request from Group "+groupName);
                holder.acceptRequest.setVisibility(View.VISIBLE);
                holder.rejectRequest.setVisibility(View.VISIBLE);

                break;

            case ONE_TO_ONE_MESSAGE:
                holder.memberName.setText(notificationArrayList.get(position).getFullName());
                holder.messageType.setText("Has send you message");
                holder.acceptRequest.setVisibility(View.GONE);
                holder.rejectRequest.setVisibility(View.GONE);

                break;

            case GROUP_MESSAGE:
                // Group messages put the group name in the name field instead of the sender's full
                // name.
                holder.memberName.setText(groupName);
                holder.messageType.setText("Has send you message");
                holder.acceptRequest.setVisibility(View.GONE);
                holder.rejectRequest.setVisibility(View.GONE);

                break;

            case ONE_ON_ONE_MISSED_CALL:
                holder.memberName.setText(notificationArrayList.get(position).getFullName());
                holder.messageType.setText("Missed call");
                holder.acceptRequest.setVisibility(View.GONE);
                holder.rejectRequest.setVisibility(View.GONE);
                break;

            case GROUP_MISSED_CALL:
                holder.memberName.setText(notificationArrayList.get(position).getGroupName());
                holder.messageType.setText("Missed call");
                holder.acceptRequest.setVisibility(View.GONE);
                holder.rejectRequest.setVisibility(View.GONE);
                // Runs after the image block above, so a group missed call shows the group avatar
                // and replaces any user image loaded for this row.
                holder.profileImage.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.groupavatar));
                break;
        }


        return convertView;

    }

    /**
     * Create a listener for call back
     * @param onClickListener
     */
    public void setOnCLickListener( OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }



    /**
     * Callback given the tapped view, for its id, and the row position.
     */
    public interface OnClickListener{
        public void onClick(View v,int position);
    }

}
