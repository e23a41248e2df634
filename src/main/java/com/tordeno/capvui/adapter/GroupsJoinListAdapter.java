/*
 * Binds a list of rooms to rows that show the room name, a time one hour after the room was
 * created, and a join button. Row views are recycled through a ViewHolder kept as the row's tag.
 * The same holder is also the join button's tag, so onClick can read the row position straight
 * from the button. A tap goes from the button to this adapter's onClick and then to the callback
 * registered with setOnCLickListener, which must be set before the user taps.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tordeno.capvui.R;
import com.tordeno.capvui.pojo.Room;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GroupsJoinListAdapter extends ArrayAdapter<Room> implements View.OnClickListener {


    /**
     * Rows read by getCount and getView; the superclass is given no list, so the row count comes
     * from here.
     */
    private ArrayList<Room> roomArrayList;
    private Activity mContext;
    private OnClickListener onClickListener;

    public GroupsJoinListAdapter(Activity context, int resource, ArrayList<Room> roomArrayList) {
        super(context, resource);
        mContext = context;
        this.roomArrayList = roomArrayList;

    }

    static class ViewHolder {
        Button join;
        TextView tv_room_name,tv_room_valid_date_time;
        int position;
    }



    @Override
    public int getCount() {
        return roomArrayList.size();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.join_rooms_row_item, null);
            holder.position = position;
            holder.tv_room_valid_date_time = (TextView) convertView.findViewById(R.id.tv_room_valid_date_time);
            holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
            holder.join = (Button) convertView.findViewById(R.id.btn_join);
            holder.join.setOnClickListener(this);
            // The holder doubles as the button's tag so onClick can reach the row position without
            // any lookup.
            holder.join.setTag(holder);

            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
            // Reset on reuse because this recycled row may have been built for another position,
            // and onClick reads the position from this holder.
            holder.position = position;
        }

        holder.tv_room_name.setText(roomArrayList.get(position).getRoom_name());
        // Selecting the name view lets a long room name scroll if the layout enables marquee.
        holder.tv_room_name.setSelected(true);
        long when = roomArrayList.get(position).getCreatedTimestamp() ;
        // One hour in milliseconds, 60*60*1000 = 3,600,000, so a room created at 10:15 shows
        // 11:15.
        long validTIme = 60 * 60 * 1000;
        when = when+validTIme;
        Date date = new Date(when);
        // Uses the device's default time zone and locale: day, short month name, year, then
        // 24-hour time.
        DateFormat formatter = new SimpleDateFormat("dd MMM, yyyy HH:mm");
        String dateFormatted = formatter.format(date);
        holder.tv_room_valid_date_time.setText(dateFormatted);

        return convertView;

    }

    /**
     * Create a listener for call back
     * @param onClickListener
     */
    public void setOnCLickListener( OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only the join button is registered with this listener; its tag is the ViewHolder set
            // in getView.
            case R.id.btn_join:
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                onClickListener.onClick(viewHolder.position);
                break;
        }
    }

    public interface OnClickListener{
        public void onClick(int position);
    }

}
