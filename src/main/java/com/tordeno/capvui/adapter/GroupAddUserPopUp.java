/*
 * Lists users by full name for an add-user pop-up. A tap on a name is forwarded to the
 * AdapterListener together with that row's position, which is read from an Integer tag refreshed
 * on each bind.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capvui.R;
import com.tordeno.capvui.listeners.AdapterListener;

import java.util.ArrayList;

public class GroupAddUserPopUp extends ArrayAdapter<String> {
    private ArrayList<User> mUsersList;
    private AdapterListener adapterListener;
    private Activity mContext;

    public GroupAddUserPopUp(Activity context, int resource, ArrayList<User> notificationList) {

        super(context, resource);
        mContext = context;
        mUsersList = notificationList;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;

    }

    @Override
    public int getCount() {
        return mUsersList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row is not attached to the list's layout params at
            // inflation time.
            convertView = mContext.getLayoutInflater().inflate(R.layout.add_user_popup_item, null);
            holder.user = (TextView)convertView.findViewById(R.id.userName);

            convertView.setTag(holder);
            // The click handler is attached only when a row is first created; a recycled row keeps
            // it.
            holder.user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the Integer tag set during the latest bind, so after recycling it
                    // reports the row now shown. setAdapterListener must have been called before
                    // any tap.
                    int pos =  (Integer) view.getTag();
                    adapterListener.onClick(view, pos);
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.position = position;
        holder.user.setTag(Integer.valueOf(position));

        TextView userName = (TextView) convertView.findViewById(R.id.userName);
        User user = mUsersList.get(position);
        userName.setText(user.fullName);

        return convertView;
    }

    static class ViewHolder {
        TextView user;
        int position;
    }
}
