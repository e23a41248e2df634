/*
 * Renders recorded calls as rows that show the other party or the group name, the call direction,
 * an audio or video icon, and the start date and time. Each RecordedVideos entry is compared with
 * currentUser to decide the direction and to pick the remote participant. That participant's
 * display name is looked up through a FriendsDataSource obtained in the constructor. Rows are
 * recycled through a ViewHolder stored as the view tag.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CallLogsAdapter extends ArrayAdapter<String> implements View.OnClickListener {

    private       Activity                  mContext;
    private       ArrayList<RecordedVideos> mRecentCallList;
    private       String                    currentUser;
    private       OnClickListener           onClickListener;
    /**
     * Resolves a user id from the callee list to a User, so the row can show that user's full
     * name.
     */
    FriendsDataSource friendsDataSource;

    public enum Tasks {
        PLAY;
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public CallLogsAdapter(Activity context, int resource,
                           ArrayList<RecordedVideos> recentCallList, String currentUser) {
        super(context, resource);
        this.mContext = context;
        this.currentUser = currentUser;
        this.mRecentCallList = recentCallList;
        // Obtains the friends data source from the adapter factory; the lookup in getView depends
        // on it.
        IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
        friendsDataSource = iAdapterFactory.getFriendsAdapter(mContext);
    }

    @Override
    public int getCount() {
        return mRecentCallList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.call_log, null);
            // The position is stored both when a row is created and when it is reused, so the
            // holder always reflects the row currently shown.
            holder.position = position;
            holder.memberName = (TextView) convertView
                    .findViewById(R.id.memberName);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.callState = (TextView) convertView.findViewById(R.id.callType);
            holder.profileImage = (ImageView) convertView.findViewById(R.id.profileImage);
            holder.callStateImage = (ImageView) convertView.findViewById(R.id.callTypeImage);
            holder.itemRoot = (RelativeLayout) convertView.findViewById(R.id.itemRoot);
            // The holder is also set as the tag of the name view, so a handler that receives only
            // that view can still reach the row's holder.
            holder.memberName.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }

        if (mRecentCallList != null && mRecentCallList.size() > 0) {
            // Only "group" and "one-one" set an avatar. Any other call type keeps the image a
            // recycled row last had.
            if(mRecentCallList.get(position).getCallType().equals("group")){
                holder.profileImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.groupavatar));
            }else if( mRecentCallList.get(position).getCallType().equals("one-one")){
                holder.profileImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user));
            }
            // The direction comes from who placed the call: if the caller is currentUser the call
            // is outgoing, otherwise it is incoming. Together with the call mode this picks the
            // icon. For example, a caller equal to currentUser with mode 0 shows the outgoing
            // audio icon, and any non-zero mode shows a video icon.
            if (mRecentCallList.get(position).getCallerName().equals(currentUser)) {
                holder.callState.setText("Outgoing call");
                holder.callState.setTextColor(mContext.getResources().getColor(R.color.red));
                // call mode 0 is an audio call
                if(mRecentCallList.get(position).getCallMode()== 0) {
                    holder.callStateImage.setImageDrawable(mContext.getResources().
                            getDrawable(R.drawable.outgoing_audio_call));
                }else {
                    holder.callStateImage.setImageDrawable(mContext.getResources().
                            getDrawable(R.drawable.outgoing_video_call));
                }
            } else {
                holder.callState.setText("Incomming call");
                holder.callState.setTextColor(mContext.getResources().getColor(R.color.red));
                if(mRecentCallList.get(position).getCallMode()== 0) {
                    holder.callStateImage.setImageDrawable(mContext.getResources().
                            getDrawable(R.drawable.incoming_audio_call));
                }else {
                    holder.callStateImage.setImageDrawable(mContext.getResources().
                            getDrawable(R.drawable.incoming_video_call));
                }
            }
            if(mRecentCallList.get(position).getCallType().equals("one-one")){
                // The callee list is a comma-separated string of participants, and the loop keeps
                // the last entry that is not currentUser. For example, with currentUser "userA"
                // and the list "userA,userB" the result is "userB". If every entry equals
                // currentUser, clientName stays null and is passed to getFriend as it is.
                String calleeName = mRecentCallList.get(position).getCalleeList();
                List<String> calleList = Arrays.asList(calleeName.split(","));
                String clientName = null;
                for(String user : calleList){
                    if(!currentUser.equals(user)){
                        clientName = user;
                    }
                }
                User user =  friendsDataSource.getFriend(clientName);
                holder.memberName.setText(user.getFullName());
            }else{
                // Group rows show the local part of the JID, which is the text before '@'; the JID
                // must contain '@'.
                String groupName = mRecentCallList.get(position).getJid();
                holder.memberName.setText(
                        groupName.substring(0, groupName.indexOf('@')));
            }

            holder.memberName.setSelected(true);
            // This raw value is replaced a few lines below by the formatted time.
            holder.time.setText(mRecentCallList.get(position).getStartTime());
            Date startDate = new Date(mRecentCallList.get(position).getStartTime());
            Date endDate = new Date(mRecentCallList.get(position).getStartTime());
            // Locale.US keeps the month abbreviations and the AM/PM marker in English. hh is the
            // 12-hour clock that goes with that marker.
            DateFormat timeFormat = new SimpleDateFormat("hh:mm aa",Locale.US);
            DateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy",Locale.US);
            holder.date.setText(dateFormat.format(startDate));
            holder.time.setText(timeFormat.format(startDate));
        }
        return convertView;
    }

    public void setOnCLickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        protected int                    position;
        protected TextView               memberName;
        protected TextView               time;
        protected TextView               date;
        protected TextView               callState;
        protected ImageView              profileImage;
        protected ImageView              callStateImage;
        protected RelativeLayout         itemRoot;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }
}
