/*
 * Renders a one-to-one chat as a list in which each UserChat entry becomes a date separator, an
 * outgoing bubble or an incoming bubble. A bubble holds a local image, an underlined file name, or
 * text with emoticon markers and auto-linked addresses. The constructor gets a friends data source
 * through AdapterAssembler, and getView uses it to turn an incoming sender into a full name. CapV
 * supplies profile image bytes for both sides. Taps on either bubble and on the file status label
 * are forwarded, with their row position, to the AdapterListener set via setListener.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.Log;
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
import com.tordeno.capv.pojo.FileData;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;
import com.tordeno.capvui.listeners.AdapterListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class OneToOneChatAdapter extends ArrayAdapter<String> implements View.OnClickListener {

    public static final String TAG = OneToOneChatAdapter.class.getSimpleName();
    /**
     * Chat entries rendered by getView; the superclass is created without data, so getCount uses
     * this list.
     */
    private ArrayList<UserChat> userChatArrayList;
    private Activity mContext;
    private AdapterListener mAdapterListener;
    private CapV capV;
    /**
     * Looks up the sender's User for incoming rows; obtained once in the constructor and reused
     * for every row.
     */
    FriendsDataSource friendsDataSource;


    public OneToOneChatAdapter(Activity context, int resource, ArrayList<UserChat> messagesList, CapV capV) {
        super(context, resource);
        mContext = context;
        this.userChatArrayList = messagesList;
        this.capV = capV;
        // The factory is obtained with a null argument and then asked for the friends data source
        // bound to this activity.
        IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
        friendsDataSource = iAdapterFactory.getFriendsAdapter(mContext);
    }


    /**
     * Must be set before any tap, since onClick calls it for every registered view without
     * checking.
     */
    public void setListener(AdapterListener adapterListener) {

        this.mAdapterListener = adapterListener;
    }


    /**
     * Holds both the outgoing (me_) and incoming (you_) views of one chat_item row; getView shows
     * one side and hides the other.
     */
    static class ViewHolder {

        RelativeLayout me_text_layout, you_text_layout;
        TextView me_time, you_time, me, you,dateLabel,fromUserName,fileUploadTryAgain;
        ImageView meImage, youImage;
        ImageView me_smileyImage, you_smileyImage;
        CircleImageView me_profile_image, you_profile_image;
    }


    @Override
    public int getCount() {
        return userChatArrayList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            // Inflated against the parent for its layout params but not attached, as the list
            // attaches the row itself.
            convertView = mContext.getLayoutInflater().inflate(R.layout.chat_item, parent, false);
            holder.me_text_layout = (RelativeLayout) convertView.findViewById(R.id.me_text_layout);
            holder.you_text_layout = (RelativeLayout) convertView.findViewById(R.id.you_text_layout);

            holder.dateLabel  = (TextView) convertView.findViewById(R.id.dateLabel);

            holder.fromUserName  = (TextView) convertView.findViewById(R.id.fromUserName);

            holder.you_time = (TextView) convertView.findViewById(R.id.you_time);

            holder.me_time = (TextView) convertView.findViewById(R.id.me_time);
            holder.me = (TextView) convertView.findViewById(R.id.me);
            holder.you = (TextView) convertView.findViewById(R.id.you);
            holder.fileUploadTryAgain = (TextView) convertView.findViewById(R.id.fileUploadTryAgain);

            holder.you_smileyImage = (ImageView) convertView.findViewById(R.id.you_smileyImage);
            holder.me_smileyImage = (ImageView) convertView.findViewById(R.id.me_smileyImage);

            holder.youImage = (ImageView) convertView.findViewById(R.id.you_image);
            holder.meImage = (ImageView) convertView.findViewById(R.id.me_image);

            holder.you_profile_image = (CircleImageView) convertView.findViewById(R.id.you_profile_image);
            holder.me_profile_image = (CircleImageView) convertView.findViewById(R.id.me_profile_image);


            // Listeners are set once per inflated row; positions travel in tags that are refreshed
            // on each bind.
            holder.you_text_layout.setOnClickListener(this);
            holder.me_text_layout.setOnClickListener(this);
            holder.fileUploadTryAgain.setOnClickListener(this);

            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Re-tagged on every bind so a recycled row reports its current position in onClick.
        holder.me_text_layout.setTag(position);
        holder.you_text_layout.setTag(position);
        holder.fileUploadTryAgain.setTag(position);



        // A non-null date label makes this row a separator: both bubbles are hidden and only the
        // label shows.
        if(userChatArrayList.get(position).getDateLabel() != null){

            holder.me_text_layout.setVisibility(View.GONE);
            holder.you_text_layout.setVisibility(View.GONE);
            holder.dateLabel.setVisibility(View.VISIBLE);
            holder.dateLabel.setText(userChatArrayList.get(position).getDateLabel());

        }else {

            holder.dateLabel.setVisibility(View.GONE);

            // Outgoing entry. Image, file and text cases each set the visibility of all three
            // content views, so a recycled row shows only what this entry needs.
            if (userChatArrayList.get(position).isMe()) {

                holder.me_text_layout.setVisibility(View.VISIBLE);
                holder.you_text_layout.setVisibility(View.GONE);

                if (userChatArrayList.get(position).isImage()) {

                    // For images the message field holds a local file path; a missing file clears
                    // the image but still shows the image view.
                    File imgFile = new File(userChatArrayList.get(position)
                            .getMessage());
                    if (imgFile.exists()) {


                        BitmapFactory.Options options = new BitmapFactory.Options();

                        long sizeOfPicture = imgFile.length();

                        // File size in bytes picks the downsampling. For example, 800,000 bytes
                        // decodes at full size, 1,200,000 asks for inSampleSize 6 and 2,000,000
                        // for 8. Larger sample sizes decode fewer pixels in width and height and
                        // so use less memory.
                        if (sizeOfPicture <= 1000000) {
                            options.inSampleSize = 1;
                        } else if (sizeOfPicture > 1000000 && sizeOfPicture <= 1500000) {
                            options.inSampleSize = 6;
                        } else if (sizeOfPicture > 1500000) {
                            options.inSampleSize = 8;
                        } else {

                            options.inSampleSize = 1;
                        }


                        Bitmap bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                        holder.meImage.setImageBitmap(bm);
                    } else {
                        holder.meImage.setImageDrawable(null);
                    }
                    holder.meImage.setVisibility(View.VISIBLE);
                    holder.me_smileyImage.setVisibility(View.GONE);
                    holder.me.setVisibility(View.GONE);

                } else {


                    if (userChatArrayList.get(position).isFile()) {

                        FileData fileData = userChatArrayList.get(position).getFileData();

                        // File entries show the file name underlined by a span, at 20sp in the
                        // link colour, in place of the message text.
                        SpannableString content = new SpannableString(fileData.getFileName());
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        holder.me.setTextSize(20);
                        holder.me.setText(content);
                        holder.me.setTextColor(mContext.getResources().getColor(R.color.com_facebook_blue));

                    } else {

                        String message = userChatArrayList.get(position).getMessage();

                        // Emoticon codes are the pieces between colons. For example, "hi :smile:
                        // ok" splits into "hi ", "smile" and " ok". If containsEmotions accepts
                        // "smile", it becomes "[img src=smile/]" and the pieces are rejoined with
                        // spaces, which drops the colons.
                        String[] words = message.split(":");


                        boolean emotion = false;

                        for (int i = 0; i < words.length; i++) {
                            if (CapVService.containsEmotions(words[i])) {
                                emotion = true;
                                words[i] = "[img src=" + words[i] + "/]";
                            }
                        }
                        // If no piece matched, the original message is shown with its colons
                        // intact.
                        if (words != null && words.length > 0 && emotion) {
                            message = TextUtils.join(" ", words);
                            holder.me.setText(message);
                        } else {
                            holder.me.setText(message);
                        }



                        // Must run after setText, because Linkify scans the text already in the
                        // view for web, email, phone and map links.
                        Linkify.addLinks(holder.me,Linkify.ALL);

                        // Clears the paint-level underline flag and restores 15sp black text,
                        // undoing file-row styling a recycled view may carry.
                        holder.me.setPaintFlags(holder.me.getPaintFlags()& (~ Paint.UNDERLINE_TEXT_FLAG));
                        holder.me.setTextSize(15);
                        holder.me.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                    holder.me_smileyImage.setVisibility(View.GONE);
                    holder.meImage.setVisibility(View.GONE);
                    holder.me.setVisibility(View.VISIBLE);

                }


                // A missing timestamp shows "....." in place of the time.
                if (userChatArrayList.get(position).getTimeStamp() != null) {
                    holder.me_time.setText(userChatArrayList.get(position).getTimeStamp());
                } else {
                    holder.me_time.setText(".....");
                }

                // Outgoing rows use the current user's image. Null, empty or undecodable bytes
                // show the default avatar; otherwise the image is scaled to 70x70 without
                // filtering.
                byte[] byteArray = capV.getProfileImagesFromMemory(capV.getNameOfCurrentUserName());

                // Software layer is applied only on API levels 21 and 22.
                if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {

                    holder.me_profile_image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                if (byteArray != null && byteArray.length > 0) {

                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    if (bmp != null) {
                        holder.me_profile_image.setImageBitmap(Bitmap.createScaledBitmap(bmp, 70, 70, false));
                    } else {
                        holder.me_profile_image.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.male_avatar));
                    }

                } else {
                    holder.me_profile_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.male_avatar));
                }


                // The status label appears only for a non-empty status: exactly "Retry" is shown
                // in red and any other text in green. Null or empty hides the label and clears its
                // text, so a recycled row shows nothing.
                if(userChatArrayList.get(position).getFileStatusText() != null
                        && userChatArrayList.get(position).getFileStatusText().length() > 0){

                    String fileStatus = userChatArrayList.get(position).getFileStatusText();
                    if(fileStatus.equals("Retry")){
                        holder.fileUploadTryAgain.setTextColor(mContext.getResources()
                                .getColor(R.color.red));
                    }else{
                        holder.fileUploadTryAgain.setTextColor(mContext.getResources()
                                .getColor(R.color.green));
                    }

                    holder.fileUploadTryAgain.setText(fileStatus);
                    holder.fileUploadTryAgain.setVisibility(View.VISIBLE);
                }else{
                    holder.fileUploadTryAgain.setVisibility(View.GONE);
                    holder.fileUploadTryAgain.setText("");
                }


            } else if (userChatArrayList.get(position).isOtherOne()) {

                holder.me_text_layout.setVisibility(View.GONE);
                holder.you_text_layout.setVisibility(View.VISIBLE);

                if (userChatArrayList.get(position).isImage()) {

                    File imgFile = new File(userChatArrayList.get(position)
                            .getMessage());
                    if (imgFile.exists()) {

                        BitmapFactory.Options options = new BitmapFactory.Options();

                        long sizeOfPicture = imgFile.length();

                        if (sizeOfPicture <= 1000000) {
                            options.inSampleSize = 1;
                        } else if (sizeOfPicture > 1000000 && sizeOfPicture <= 1500000) {
                            options.inSampleSize = 6;
                        } else if (sizeOfPicture > 1500000) {
                            options.inSampleSize = 8;
                        } else {

                            options.inSampleSize = 1;
                        }
                        // Same size thresholds as the outgoing branch, applied to the received
                        // image file.
                        Bitmap bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);

                        holder.youImage.setImageBitmap(bm);
                    } else {
                        holder.youImage.setImageDrawable(null);
                    }
                    holder.youImage.setVisibility(View.VISIBLE);
                    holder.you_smileyImage.setVisibility(View.GONE);
                    holder.you.setVisibility(View.GONE);

                } else {


                    if (userChatArrayList.get(position).isFile()) {

                        FileData fileData = userChatArrayList.get(position).getFileData();

                        SpannableString content = new SpannableString(fileData.getFileName());
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        holder.you.setText(content);
                        holder.you.setTextSize(20);
                        // The text size and colour set here are reset by the text branch below
                        // when this view is reused for a plain message.
                        holder.you.setTextColor(mContext.getResources().getColor(R.color.com_facebook_blue));

                    } else {

                        String message = userChatArrayList.get(position).getMessage();

                        // Same colon-split emoticon marking as for outgoing text.
                        String[] words = message.split(":");


                        boolean emotion = false;

                        for (int i = 0; i < words.length; i++) {
                            if (CapVService.containsEmotions(words[i])) {
                                emotion = true;
                                words[i] = "[img src=" + words[i] + "/]";
                            }
                        }
                        if (words != null && words.length > 0 && emotion) {
                            message = TextUtils.join(" ", words);
                            holder.you.setText(message);
                        } else {
                            holder.you.setText(message);
                        }

                        Linkify.addLinks(holder.you,Linkify.ALL);

                        holder.you.setPaintFlags(holder.you.getPaintFlags()& (~ Paint.UNDERLINE_TEXT_FLAG));
                        holder.you.setTextSize(15);
                        holder.you.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                    holder.you_smileyImage.setVisibility(View.GONE);
                    holder.youImage.setVisibility(View.GONE);
                    holder.you.setVisibility(View.VISIBLE);

                }



                // The incoming time is set as is, with no placeholder for a null timestamp.
                holder.you_time.setText(userChatArrayList.get(position).getTimeStamp());

                // The sender key is the part of fromJID before the first '@', so "user1@host"
                // gives "user1". fromJID must contain '@', or substring(0, -1) throws.
                String name = userChatArrayList.get(position).getFromJID()
                        .substring(0, userChatArrayList.get(position).getFromJID().indexOf('@'));

                // The result is used directly, so the sender must be present in the friends store.
                User user = friendsDataSource.getFriend(name);
                holder.fromUserName.setText(user.getFullName());

                // The incoming profile image is keyed by the same sender name derived from
                // fromJID.
                byte[] byteArray = capV.getProfileImagesFromMemory(name);

                Log.i(WebSocketMesseger.TAG, "vERSION" + Build.VERSION.SDK_INT);

                if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {

                    holder.you_profile_image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                if (byteArray != null && byteArray.length > 0) {

                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    if (bmp != null) {
                        holder.you_profile_image.setImageBitmap(Bitmap.createScaledBitmap(bmp, 70, 70, false));
                    } else {
                        holder.you_profile_image.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.male_avatar));
                    }

                } else {
                    holder.you_profile_image.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.male_avatar));
                }
            }
        }
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // The tag is the Integer row position set in getView.
        final int videoposition = (int) v.getTag();
        switch (v.getId()) {

            // Both bubble layouts fall through to the same call; the listener tells them apart by
            // the view's id.
            case R.id.you_text_layout:

           case R.id.me_text_layout:
                mAdapterListener.onClick(v,videoposition);
                break;

            // The status label also forwards its view and position; the caller decides what a tap
            // on it does.
            case R.id.fileUploadTryAgain:

                mAdapterListener.onClick(v,videoposition);

        }

    }

    /**
     * Compares the Date fields getDay, getMonth and getYear, and returns true only when all three
     * match.
     */
    private boolean checkDateEqualOrNot(Date d1, Date d2){

        boolean result = false;

        if(d1.getDay() == d2.getDay() && d1.getMonth() == d2.getMonth() && d1.getYear() == d2.getYear()){

            result = true;

        }

        return result;
    }
}
