/*
 * Shows one list row per Group from a caller-owned list, each with a name and message, audio and
 * video icons. Every clickable child is tagged with its row's ViewHolder. The adapter itself is
 * the click handler: it reads the holder's current position, forwards a Tasks value to the
 * registered OnClickListener, then marks that row as the only selected Group and refreshes. On
 * that refresh getView redraws the selected row with highlight icons and a yellow background. The
 * selection flags live on the Group objects themselves, so the caller's list and this adapter
 * share that state.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capvui.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GroupAdapter extends ArrayAdapter<Group> implements View.OnClickListener {
    private ArrayList<UserChat> mMessageList;
    private ArrayList<Group> mGroupsList;
    private int backGroundImagePosition = 1;
    private boolean isTablet;
    /**
     * Action codes sent to the listener: onClick maps the message icon to CHAT_OPEN, audio to
     * AUDIO, video to VIDEO and the name view to ADD_USER_TO_GROUP.
     */
    public enum Tasks {CHAT_OPEN, CHAT_CLOSE, VIDEO, AUDIO, ADD_USER_TO_GROUP}
    private OnClickListener onClickListener;
    public interface OnClickListener
    {
        public void onClick(GroupAdapter.Tasks tasks, int position);
    }

    private Activity mContext;

    /**
     * The groups list is kept by reference, not copied. ArrayAdapter's own item store stays empty,
     * which is why getCount reads this list's size instead.
     */
    public GroupAdapter(Activity context, int resource, ArrayList<Group> groupsList, ArrayList<UserChat> messagesList) {
        super(context, resource);
        mContext = context;
        mGroupsList = groupsList;

        // A resource flag chooses the unselected row colours: black on white when true, white on
        // translucent black otherwise.
        isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public int getCount() {
        return mGroupsList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.group_item, parent, false);
            holder.memberName = (TextView) convertView.findViewById(R.id.memberName);
            holder.message = (ImageView) convertView.findViewById(R.id.message);
            holder.video = (ImageView) convertView.findViewById(R.id.video);
            holder.audio = (ImageView) convertView.findViewById(R.id.audio);
            holder.subLayout = (LinearLayout) convertView.findViewById(R.id.sublayout);
            holder.inProgress = (TextView)convertView.findViewById(R.id.inProgress);
            holder.profileImage = (CircleImageView)convertView.findViewById(R.id.profile_image);
            // One listener, the adapter, serves every row's icons; onClick tells them apart by
            // view id and finds the row through the holder tag.
            holder.message.setOnClickListener(this);
            holder.video.setOnClickListener(this);
            holder.audio.setOnClickListener(this);
            holder.subLayout.setOnClickListener(this);
            // The holder is stored on the row so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Software rendering for the circular profile image on API 21/22
        if(Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            holder.profileImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        Group group = mGroupsList.get(position);
        // A recycled row can show a different position on each bind. The position is therefore
        // rewritten here, and the holder is re-tagged on each child, so a tap reports the row
        // currently displayed.
        holder.position = position;
        holder.message.setTag(holder);
        holder.video.setTag(holder);
        holder.audio.setTag(holder);
        holder.memberName.setTag(holder);
        holder.subLayout.setTag(holder);
        holder.memberName.setText(group.getName());
        holder.memberName.setSelected(true);
        // Each branch sets every icon, the name colour and the background. A recycled row
        // therefore never keeps the look of the other state.
        if(mGroupsList.get(position).isSelected()){

                holder.memberName.setTextColor(mContext.getResources().getColor(R.color.light_red));
                holder.message.setImageDrawable(mContext.getResources().getDrawable(R.drawable.messageonselect));
                holder.audio.setImageDrawable(mContext.getResources().getDrawable(R.drawable.audioonselect));
                // Video-disabled groups get the disabled drawable whether or not the row is
                // selected.
                if(group.isVideoEnable()){
                    holder.video.setImageDrawable(mContext.getResources().getDrawable(R.drawable.videoonselect));
                }
                else {
                    holder.video.setImageDrawable(mContext.getResources().getDrawable(R.drawable.videodisable));
                }
                if(isTablet){
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
                }else {
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
                }

        }
        else  {

            holder.message.setImageDrawable(mContext.getResources().getDrawable(R.drawable.messageforlist));
            holder.audio.setImageDrawable(mContext.getResources().getDrawable(R.drawable.audioonlist));
            if(group.isVideoEnable()){
                holder.video.setImageDrawable(mContext.getResources().getDrawable(R.drawable.videoonlist));
            }
            else {
                holder.video.setImageDrawable(mContext.getResources().getDrawable(R.drawable.videodisable));
            }
            if(isTablet){
                holder.memberName.setTextColor(mContext.getResources().getColor(R.color.black));
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }else {
                holder.memberName.setTextColor(mContext.getResources().getColor(R.color.white));
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_black));
            }


        }

        // The in-progress label follows the group's progress flag on every bind. GONE removes it
        // from the layout rather than just hiding it.
        if(group.isProgress()) {
            holder.inProgress.setVisibility(View.VISIBLE);
        }
        else {
            holder.inProgress.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // If the view id matches no case, this stays 0, so row 0 would become the selected row.
        int position = 0;
        switch (v.getId()) {
            case R.id.message:
                ViewHolder holder = (ViewHolder) v.getTag();
                // The listener must be registered through setOnCLickListener before any icon can
                // be tapped, because it is called here directly.
                onClickListener.onClick(Tasks.CHAT_OPEN, holder.position);
                position = holder.position;
                break;
            case R.id.audio:
                ViewHolder audioHolder = (ViewHolder) v.getTag();
                onClickListener.onClick(Tasks.AUDIO, audioHolder.position);
                position = audioHolder.position;
                break;
            case R.id.video:
                ViewHolder videoHolder = (ViewHolder) v.getTag();
                onClickListener.onClick(Tasks.VIDEO, videoHolder.position);
                position = videoHolder.position;
                break;
            case R.id.memberName:
                ViewHolder nameHolder = (ViewHolder) v.getTag();
                onClickListener.onClick(Tasks.ADD_USER_TO_GROUP, nameHolder.position);
                position = nameHolder.position;
                break;
            // A tap on the row's sublayout only changes the selection; no Tasks value is sent.
            case R.id.sublayout:
                ViewHolder sublayoutholder = (ViewHolder) v.getTag();
                position = sublayoutholder.position;
                break;
        }
        // Selection runs after the callback, so the listener still sees the previous selection
        // flags on the groups.
        setSeletion(position);

    }

    /**
     * Cached child views of one row. The position field is refreshed on each bind.
     */
    static class ViewHolder {
        TextView memberName;
        ImageView video;
        ImageView message;
        ImageView audio;
        int position;
        LinearLayout subLayout;
        TextView inProgress;
        LinearLayout animated_view;
        CircleImageView profileImage;
    }

    public void setOnCLickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }


    /**
     * Sets clickable and enabled together on the animated view and the video and message icons.
     * The audio icon is not touched.
     */
    private void enableTheViews(ViewHolder viewHolder,boolean enableOrDisbale) {
        viewHolder.animated_view.setClickable(enableOrDisbale);
        viewHolder.animated_view.setEnabled(enableOrDisbale);
        viewHolder.video.setClickable(enableOrDisbale);
        viewHolder.video.setEnabled(enableOrDisbale);
        viewHolder.message.setClickable(enableOrDisbale);
        viewHolder.message.setEnabled(enableOrDisbale);
    }

    /**
     * Resets both the close-animation and animated flags, only on groups that have a close
     * animation pending.
     */
    private void closeAllUnwantedAnimatios() {
        for(Group group : mGroupsList) {
            if(group.isCloseAnimation()) {
                group.setCloseAnimation(false);
                group.setAnimated(false);
            }
        }
    }

    /**
     * Keeps exactly one group selected. For example, with three groups and position 1, the flags
     * become false, true, false. The position must be a valid index into the list.
     * notifyDataSetChanged triggers the rebind that draws the highlight.
     */
    private void setSeletion(int position) {
        mGroupsList.get(position).setSelected(true);
        for(int i = 0 ;i < mGroupsList.size();i++ ) {
            if(i != position) {
                mGroupsList.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }
}
