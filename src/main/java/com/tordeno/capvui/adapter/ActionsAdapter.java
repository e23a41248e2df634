/*
 * Supplies the rows of an actions menu and reports which action a tapped row stands for. The
 * constructor rebuilds the static label array from the "scheduler" setting, and getCount and
 * getView read that array. A row click maps the row's text back to a Tasks value and passes it to
 * the listener set through setOnCLickListener.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordeno.capvui.R;

public class ActionsAdapter extends ArrayAdapter<String> {

    public final static String           SWITCH_TO_MEETING = "Switch to meeting";
    public final static String           SETTINGS_LABEL    = "Settings";
    public final static String           LOGOUT            = "Logout";
    private SharedPreferences settingPreference;
    private OnClickListener              onClickListener;
    /**
     * This array is static, so every instance shares it and each constructor call replaces it. The
     * adapter built last decides the labels that all instances show.
     */
    public static String[]  actioList    = {"Switch to meeting","Settings", "Logout"};
    public enum Tasks {

        SWITCH_TO_METTING {
            String getName() {
                return "Switch to meeting";
            }
        },

        SETTINGS {
            String getName() {
                return "Settings";
            }
        },
        LOG_OUT {
            String getName() {
                return "Logout";
            }
        };
        abstract String getName();
    }

    public interface OnClickListener {
        void onClick(Tasks Action);
    }

    private Activity mContext;
    public ActionsAdapter(Activity context, int resource) {
        super(context, resource);
        mContext = context;
        settingPreference = context.getSharedPreferences("SettingPreference",
                Context.MODE_PRIVATE);
        // With the scheduler off the list shrinks to two entries, so the row indexes shift:
        // Settings moves from index 1 to index 0.
        if(settingPreference.getBoolean("scheduler",false)){
            actioList = new String[]{"Switch to meeting","Settings", "Logout"};
        }else{
            actioList = new String[]{"Settings", "Logout"};
        }
    }

    @Override
    public int getCount() {
        return actioList.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row view is inflated on every call, so convertView is not reused and no highlight
        // from another row carries over.
        View v = mContext.getLayoutInflater().inflate(R.layout.action,
                null);
        TextView status = (TextView) v.findViewById(R.id.action);
        status.setText(actioList[position]);

        // Index 1 is highlighted by its position, not by its label. It is Settings when the
        // scheduler is on and Logout when it is off.
        if (position == 1) {
            v.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.yellow));
            status.setTextColor(mContext.getResources().getColor(
                    R.color.light_red));
        }

        v.setTag(position);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v
                        .findViewById(R.id.action);
                // The task is chosen by comparing the displayed text with the label constants, so
                // the labels in actioList must match those constants exactly; a label that matches
                // none calls nothing. The listener must be set before the first click.
                String name = textView.getText().toString();
                 if (name.equals(SWITCH_TO_MEETING)) {
                    onClickListener.onClick(Tasks.SWITCH_TO_METTING);
                } else if (name.equals(SETTINGS_LABEL)) {
                    onClickListener.onClick(Tasks.SETTINGS);
                } else if (name.equals(LOGOUT)){
                    onClickListener.onClick(Tasks.LOG_OUT);
                }
            }
        });
        return v;
    }

    public void setOnCLickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
