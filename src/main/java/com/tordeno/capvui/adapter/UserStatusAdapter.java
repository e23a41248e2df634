/*
 * Builds list rows for a fixed array of status labels, with one freshly inflated status layout per
 * position and one of five background images chosen by position. Tapping a row turns its label
 * back into a StausTasks constant and passes it, with the row position, to the single
 * OnClickListener. That listener must be set through setOnCLickListener before the first tap,
 * because the click handler calls it directly.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordeno.capvui.R;

public class UserStatusAdapter extends ArrayAdapter<String> {

    private String[] statusList;
    private Activity mContext;
    private OnClickListener onClickListener;
    private int backGroundImagePosition = 1;


    /**
     * The array is not handed to the superclass, so the row count comes only from getCount below,
     * not from ArrayAdapter's own item list.
     */
    public UserStatusAdapter(Activity context, int resource, String[] statusList) {
        super(context, resource);
        this.mContext = context;
        this.statusList = statusList;
    }

    @Override
    public int getCount() {
        return statusList.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so each row gets its
        // own click listener and tag.
        View v = mContext.getLayoutInflater().inflate(R.layout.status, null);
        final TextView status = (TextView) v.findViewById(R.id.status);
        status.setText(statusList[position]);
        // The tag keeps the position so the click handler can report which row was tapped.
        v.setTag(position);


        // Maps the displayed status text (upper-cased, without spaces) to its enum value
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v.findViewById(R.id.status);
                String status = textView.getText().toString().toUpperCase().replaceAll("\\s","");
                // valueOf throws IllegalArgumentException when the cleaned text matches no
                // constant. For example, "Do Not Disturb" becomes DONOTDISTURB, but any label
                // outside the three constants fails.
                onClickListener.onClick(StausTasks.valueOf(status), (Integer) v.getTag());
            }
        });

       // The image number follows the position and restarts at 1 on positions 0, 5, 10 and so on.
       // Rendering positions 0 to 6 in order gives images 1 to 5, then 1 and 2.
       backGroundImagePosition = position % 5 + 1;

       if (backGroundImagePosition == 1){
           v.setBackground(mContext.getResources().getDrawable(R.drawable.item_back_ground_image1));
       } else if (backGroundImagePosition == 2){
           v.setBackground(mContext.getResources().getDrawable(R.drawable.item_back_ground_image2));
       }else if (backGroundImagePosition == 3){
           v.setBackground(mContext.getResources().getDrawable(R.drawable.item_background_image3));
       }else if (backGroundImagePosition == 4){
           v.setBackground(mContext.getResources().getDrawable(R.drawable.item_back_ground_image4));
       }else if (backGroundImagePosition == 5){
           v.setBackground(mContext.getResources().getDrawable(R.drawable.item_back_ground_image5));
       }

        backGroundImagePosition ++ ;

        return v;
    }

    public void setOnCLickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    /**
     * Constant names are the status labels upper-cased with their spaces removed, which is the
     * form the click handler builds.
     */
    public enum StausTasks{
        ONLINE,AWAY,DONOTDISTURB
    }

    public interface OnClickListener{
        void onClick(StausTasks stausTasks,int pos);
    }
}
