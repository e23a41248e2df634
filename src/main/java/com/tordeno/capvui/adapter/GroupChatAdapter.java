/*
 * Renders group chat messages: a UserChat from the current user fills the "me" bubble, and one
 * from another member fills the "you" bubble, hiding the other bubble. Image messages are decoded
 * from the local file path held in the message text, file messages show an underlined file name,
 * and text messages get emoticon pieces wrapped in img tokens and links made clickable. Avatars
 * come from CapV's in-memory profile images, and other members' names come from the friends data
 * source. Taps on either bubble or on the file status label go to the AdapterListener with the row
 * position.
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
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;
import com.tordeno.capvui.listeners.AdapterListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class GroupChatAdapter extends ArrayAdapter<String> implements View.OnClickListener{
    /**
     * Resolves another member's full name from the message's JID resource when a "you" row is
     * bound.
     */
    FriendsDataSource friendsDataSource;
    private ArrayList<UserChat> groupChatArrayList;
    private Activity mContext;
    private CapV capV;
    private Date date = null;
    private AdapterListener mAdapterListener;

    public GroupChatAdapter(Activity context, int resource,ArrayList<UserChat> messagesList,CapV capV) {

        super(context, resource);
        mContext = context;
        groupChatArrayList = messagesList;
        this.capV = capV;
        // The factory from AdapterAssembler supplies the friends data source bound to this
        // activity.
        IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
        friendsDataSource = iAdapterFactory.getFriendsAdapter(mContext);
    }

    @Override
    public int getCount() {
        return groupChatArrayList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.chat_item, parent, false);
            holder.me_text_layout = (RelativeLayout) convertView.findViewById(R.id.me_text_layout);
            holder.you_text_layout = (RelativeLayout) convertView.findViewById(R.id.you_text_layout);
            holder.me = (TextView) convertView.findViewById(R.id.me);
            holder.you = (TextView) convertView.findViewById(R.id.you);
            holder.fromUserName = (TextView) convertView.findViewById(R.id.fromUserName);
            holder.you_time = (TextView) convertView.findViewById(R.id.you_time);
            holder.me_time = (TextView) convertView.findViewById(R.id.me_time);
            holder.fileUploadTryAgain = (TextView) convertView.findViewById(R.id.fileUploadTryAgain);
            holder.you_smileyImage = (ImageView)convertView.findViewById(R.id.you_smileyImage);
            holder.me_smileyImage = (ImageView)convertView.findViewById(R.id.me_smileyImage);
            holder.youImage = (ImageView)convertView.findViewById(R.id.you_image);
            holder.meImage = (ImageView)convertView.findViewById(R.id.me_image);
            holder.you_profile_image = (CircleImageView)convertView.findViewById(R.id.you_profile_image);
            holder.me_profile_image = (CircleImageView)convertView.findViewById(R.id.me_profile_image);
            holder.you_text_layout.setOnClickListener(this);
            holder.me_text_layout.setOnClickListener(this);
            holder.fileUploadTryAgain.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags are rewritten with the current position on every bind so onClick reports the right
        // row after recycling.
        holder.me_text_layout.setTag(Integer.valueOf(position));
        holder.you_text_layout.setTag(Integer.valueOf(position));
        holder.fileUploadTryAgain.setTag(Integer.valueOf(position));
        if(groupChatArrayList.get(position).isMe()){
            holder.me_text_layout.setVisibility(View.VISIBLE);
            holder.you_text_layout.setVisibility(View.GONE);
            if(groupChatArrayList.get(position).isImage()){
                // For images the message text is a local file path. If no file exists there, the
                // image view is still shown, empty.
                File imgFile = new  File(groupChatArrayList.get(position).getMessage());
                if(imgFile.exists()){
                    Bitmap decodedByte = null;
                    // Files of 50,000 bytes or less are decoded at full size; larger ones go
                    // through the sampling options below.
                    if(imgFile.length() > 50000) {
                        // Downsample larger pictures before decoding
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The file size in bytes, not its pixel size, picks the factor. A
                        // 900,000-byte file keeps inSampleSize 1; 1,200,000 bytes gives 6;
                        // 2,000,000 bytes gives 8, so fewer pixels are decoded in each dimension.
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
                        decodedByte = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    }
                    else {
                        decodedByte = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    }
                    // BitmapFactory returns null when the file cannot be decoded, which leaves the
                    // image view empty.
                    holder.meImage.setImageBitmap(decodedByte);
                } else {
                    holder.meImage.setImageDrawable(null);
                }
                holder.meImage.setVisibility(View.VISIBLE);
                holder.me_smileyImage.setVisibility(View.GONE);
                holder.me.setVisibility(View.GONE);
            }else {
                // The text is cut at each colon. For "hi :x: there", the pieces are "hi ", "x" and
                // " there". If CapVService.containsEmotions accepts "x", that piece becomes "[img
                // src=x/]" and the pieces are rejoined with spaces. When no piece matches, the
                // original message, colons included, is shown instead.
                String message = groupChatArrayList.get(position).getMessage();
                String[] words =  message.split(":");
                boolean hasEmotions = false;
                for (int i = 0; i < words.length ; i++) {
                    if (CapVService.containsEmotions(words[i])) {
                        hasEmotions = true;
                        words[i] = "[img src=" + words[i] + "/]";
                    }
                }
                holder.me_smileyImage.setVisibility(View.GONE);
                holder.meImage.setVisibility(View.GONE);
                holder.me.setVisibility(View.VISIBLE);
                // A file message shows its file name, underlined, in place of the message text.
                if(groupChatArrayList.get(position).isFile()) {
                    FileData fileData = groupChatArrayList.get(position).getFileData();
                    SpannableString content = new SpannableString(fileData.getFileName());
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    // Text size and colour are set in both branches because a recycled view may
                    // switch between file rows (20, blue) and text rows (15, black).
                    holder.me.setTextSize(20);
                    holder.me.setText(content);
                    holder.me.setTextColor(mContext.getResources().getColor(R.color.com_facebook_blue));
                }
                else {
                    if(words != null && words.length > 0 && hasEmotions) {
                        holder.me.setText(TextUtils.join(" ", words));
                    }
                    else {
                        holder.me.setText(message);
                    }
                    // Linkify turns URLs, emails, phone numbers and addresses in the shown text
                    // into clickable spans.
                    Linkify.addLinks(holder.me, Linkify.ALL);
                    // Clears only the whole-text underline bit, leaving the other paint flags as
                    // they were.
                    holder.me.setPaintFlags(holder.me.getPaintFlags()& (~Paint.UNDERLINE_TEXT_FLAG));
                    holder.me.setTextSize(15);
                    holder.me.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            }
            // A message with no timestamp yet shows "....." as a placeholder.
            if(groupChatArrayList.get(position).getTimeStamp() != null)
                holder.me_time.setText(groupChatArrayList.get(position).getTimeStamp());
            else
                holder.me_time.setText(".....");

            if(Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
                holder.me_profile_image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // The current user's avatar is looked up by their name. A null or empty byte array
            // falls back to the default avatar; otherwise it is scaled to 70 by 70 pixels without
            // filtering.
            byte[] byteArray = capV.getProfileImagesFromMemory(capV.getNameOfCurrentUserName());
            if (byteArray != null && byteArray.length > 0) {
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                holder.me_profile_image.setImageBitmap(Bitmap.createScaledBitmap(bmp, 70, 70, false));
            } else {
                holder.me_profile_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.male_avatar));
            }

            // A non-empty status shows the label: "Retry" in red, any other text in green. An
            // empty or null status hides the label and clears its text, so a recycled row shows no
            // stale status.
            if(groupChatArrayList.get(position).getFileStatusText()!=null && groupChatArrayList.get(position).getFileStatusText().length()>0) {
                String fileStatus=groupChatArrayList.get(position).getFileStatusText();
                if(fileStatus.equals("Retry")){
                    holder.fileUploadTryAgain.setTextColor(mContext.getResources().getColor(R.color.red));
                }
                else {
                    holder.fileUploadTryAgain.setTextColor(mContext.getResources().getColor(R.color.green));
                }
                holder.fileUploadTryAgain.setText(fileStatus);
                holder.fileUploadTryAgain.setVisibility(View.VISIBLE);
            }
            else {
                holder.fileUploadTryAgain.setVisibility(View.GONE);
                holder.fileUploadTryAgain.setText("");
            }
        }
        else if(groupChatArrayList.get(position).isOtherOne()){
            holder.me_text_layout.setVisibility(View.GONE);
            holder.you_text_layout.setVisibility(View.VISIBLE);
            if(groupChatArrayList.get(position).isImage()){
                File imgFile = new  File(groupChatArrayList.get(position).getMessage());
                if(imgFile.exists()){
                    Bitmap decodedByte = null;
                    if(imgFile.length() > 50000) {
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
                        decodedByte = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    }
                    else  {
                        decodedByte = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    }
                    holder.youImage.setImageBitmap(decodedByte);
                } else {
                    holder.youImage.setImageDrawable(null);
                }
                holder.youImage.setVisibility(View.VISIBLE);
                holder.you_smileyImage.setVisibility(View.GONE);
                holder.you.setVisibility(View.GONE);
            }
            else  {
                String message = groupChatArrayList.get(position).getMessage();
                String[] words =  message.split(":");
                boolean hasEmotions = false;
                for (int i = 0; i < words.length ; i++) {
                    if (CapVService.containsEmotions(words[i])) {
                        hasEmotions = true;
                        words[i] = "[img src=" + words[i] + "/]";
                    }
                }
                holder.you_smileyImage.setVisibility(View.GONE);
                holder.youImage.setVisibility(View.GONE);
                holder.you.setVisibility(View.VISIBLE);
                if(groupChatArrayList.get(position).isFile()){
                    FileData fileData =  groupChatArrayList.get(position).getFileData();
                    SpannableString content = new SpannableString(fileData.getFileName());
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    holder.you.setText(content);
                    holder.you.setTextSize(20);
                    holder.you.setTextColor(mContext.getResources().getColor(R.color.com_facebook_blue));
                }
                else {
                    if(words != null && words.length > 0 && hasEmotions) {
                        holder.you.setText(TextUtils.join(" ", words));
                    }
                    else {
                        holder.you.setText(message);
                    }
                    holder.you.setPaintFlags(holder.you.getPaintFlags()& (~Paint.UNDERLINE_TEXT_FLAG));
                    holder.you.setTextSize(15);
                    holder.you.setTextColor(mContext.getResources().getColor(R.color.black));
                    Linkify.addLinks(holder.you, Linkify.ALL);
                }
            }
            // Unlike the "me" branch, no placeholder is used here, so a null timestamp leaves the
            // label empty.
            holder.you_time.setText(groupChatArrayList.get(position).getTimeStamp());
            // The sender's name and avatar are both keyed by the message's JID resource.
            User user = friendsDataSource.getFriend(groupChatArrayList.get(position).getToJIDResource());
            holder.fromUserName.setText(user.getFullName());
            if(Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
                holder.you_profile_image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // A message without a JID resource gets the default avatar.
            if(groupChatArrayList.get(position).getToJIDResource()!=null) {
                byte[] byteArray = capV.getProfileImagesFromMemory(groupChatArrayList.get(position).getToJIDResource());
                if (byteArray != null && byteArray.length > 0) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    holder.you_profile_image.setImageBitmap(Bitmap.createScaledBitmap(bmp, 70, 70, false));
                } else {
                    holder.you_profile_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.male_avatar));
                }
            }
            else {
                holder.you_profile_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.male_avatar));
            }
        }

        return convertView;
    }

    /**
     * Holds the views of both bubbles. Each bind shows one bubble and hides the other.
     */
    static class ViewHolder {
        RelativeLayout me_text_layout;
        RelativeLayout you_text_layout;
        TextView me;
        TextView you;
        TextView dateLabel;
        TextView fromUserName;
        TextView you_time;
        TextView me_time;
        TextView fileUploadTryAgain;
        ImageView me_smileyImage;
        ImageView you_smileyImage;
        ImageView youImage;
        ImageView meImage;
        CircleImageView you_profile_image;
        CircleImageView me_profile_image;
    }

    /**
     * Must be set before any bubble or status label is tapped; onClick calls it directly.
     */
    public void setListener(AdapterListener adapterListener){
        this.mAdapterListener = adapterListener;
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer position set in getView. All three ids forward the same view and
        // position, and the listener tells them apart by the view's id.
        int videoposition = (Integer) view.getTag();
        switch (view.getId()) {
            case R.id.you_text_layout:
                mAdapterListener.onClick(view,videoposition);
                break;
            case R.id.me_text_layout:
                mAdapterListener.onClick(view,videoposition);
                break;
            case R.id.fileUploadTryAgain:
                mAdapterListener.onClick(view,videoposition);
                break;
        }
    }
}
