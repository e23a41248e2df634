/*
 * Renders a chat transcript in which each UserChat entry fills either the "me" bubble or the "you"
 * bubble of a recycled row and hides the other. Message text is split on colons so that recognised
 * emoticon names become image markup for TextViewWithImages. File messages show their underlined
 * file name instead. Both bubbles and the retry label carry the row position in their tags.
 * onClick forwards the tapped view and that position to the AdapterListener set through
 * setListener.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.graphics.Paint;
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

import com.tordeno.capv.customview.TextViewWithImages;
import com.tordeno.capv.pojo.FileData;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capvui.R;
import com.tordeno.capvui.listeners.AdapterListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

public class TryItChatAdapter extends ArrayAdapter<String> implements
		View.OnClickListener {

	private ArrayList<UserChat> groupChatArrayList;
	private AdapterListener mAdapterListener;
	private Activity mContext;

	private Date date = null;

	/**
	 * Holds both bubble variants of a row. getView shows one and hides the other.
	 */
	static class ViewHolder {
		TextView fromUserName;
		TextView you_time, me_time;
		TextViewWithImages me, you;
		TextView dateLabel;
		RelativeLayout me_text_layout, you_text_layout;
		ImageView youImage, meImage;
		CircleImageView me_profile_image, you_profile_image;
		ImageView me_smileyImage, you_smileyImage;
		TextView fileUploadTryAgain;
	}

	public TryItChatAdapter(Activity context, int resource,
			ArrayList<UserChat> messagesList) {

		super(context, resource);
		this.mContext = context;
		this.groupChatArrayList = messagesList;
	}

	public void setListener(AdapterListener adapterListener) {
		mAdapterListener = adapterListener;
	}

	@Override
	public void onClick(View view) {
		// Every view this adapter listens to has its position tag set on each bind, so the cast
		// finds an Integer. Bubble taps and the retry label reach the listener the same way, and
		// the listener can tell them apart by view id.
		int videoposition = (Integer) view.getTag();
		switch (view.getId()) {
		case R.id.you_text_layout:
		case R.id.me_text_layout:
			mAdapterListener.onClick(view, videoposition);
			break;
		case R.id.fileUploadTryAgain:
			mAdapterListener.onClick(view, videoposition);
			break;
		}
	}

	@Override
	public int getCount() {
		// Row count follows the message list given to the constructor, not the ArrayAdapter's own
		// storage.
		return groupChatArrayList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against the parent without attaching keeps the layout parameters declared
			// in the row XML.
			view = mContext.getLayoutInflater().inflate(
					R.layout.try_it_chat_item, parent, false);

			viewHolder.me_text_layout = (RelativeLayout) view
					.findViewById(R.id.me_text_layout);
			viewHolder.you_text_layout = (RelativeLayout) view
					.findViewById(R.id.you_text_layout);
			viewHolder.me = (TextViewWithImages) view
					.findViewById(R.id.me);
			viewHolder.you = (TextViewWithImages) view
					.findViewById(R.id.you);

			viewHolder.fromUserName = (TextView) view
					.findViewById(R.id.fromUserName);
			viewHolder.you_time = (TextView) view
					.findViewById(R.id.you_time);
			viewHolder.me_time = (TextView) view
					.findViewById(R.id.me_time);

			viewHolder.you_smileyImage = (ImageView) view
					.findViewById(R.id.you_smileyImage);
			viewHolder.me_smileyImage = (ImageView) view
					.findViewById(R.id.me_smileyImage);
			viewHolder.fileUploadTryAgain = (TextView) view
					.findViewById(R.id.fileUploadTryAgain);

			viewHolder.youImage = (ImageView) view.findViewById(R.id.you_image);
			viewHolder.meImage = (ImageView) view.findViewById(R.id.me_image);

			// Listeners are attached once per inflated view. The tags set below tell them which
			// position the row now represents.
			viewHolder.you_text_layout.setOnClickListener(this);
			viewHolder.me_text_layout.setOnClickListener(this);
			viewHolder.fileUploadTryAgain.setOnClickListener(this);

			view.setTag(viewHolder);

		} else {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.me_text_layout.setTag(position);
		viewHolder.you_text_layout.setTag(position);
		viewHolder.fileUploadTryAgain.setTag(position);

		// isMe is checked first, so an entry with both flags set is shown as the user's own.
		if (groupChatArrayList.get(position).isMe()) {
			viewHolder.me_text_layout.setVisibility(View.VISIBLE);
			viewHolder.you_text_layout.setVisibility(View.GONE);
			// Splitting on ":" drops the colons and any trailing empty tokens. Tokens that
			// containsEmotions accepts are wrapped as image markup, so if "smile" is accepted,
			// "hi:smile:" becomes "hi [img src=smile/]" after the join with spaces.
			String[] words = groupChatArrayList.get(position).getMessage()
					.split(":");
			for (int i = 0; i < words.length; i++) {
				if (CapVService.containsEmotions(words[i])) {
					words[i] = "[img src=" + words[i] + "/]";
				}
			}
			viewHolder.me_smileyImage.setVisibility(View.GONE);
			// The smiley and image views are hidden on every bind, so a recycled row never keeps
			// one from an earlier message.
			viewHolder.meImage.setVisibility(View.GONE);
			viewHolder.me.setVisibility(View.VISIBLE);
			if (groupChatArrayList.get(position).isFile()) {

				FileData fileData = groupChatArrayList.get(position)
						.getFileData();
				SpannableString content = new SpannableString(
						fileData.getFileName());
				// The span underlines only the file name. Text sizes 20 and 15 set file rows apart
				// from text rows in both bubbles.
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				viewHolder.me.setTextSize(20);
				viewHolder.me.setText(content);
				viewHolder.me.setTextColor(mContext.getResources().getColor(
						R.color.com_facebook_blue));

			} else {

				viewHolder.me.setText(TextUtils.join(" ", words));
				// Linkify turns web addresses, email addresses, phone numbers and map addresses
				// into links. Clearing UNDERLINE_TEXT_FLAG keeps a paint-level underline off the
				// plain text.
				Linkify.addLinks(viewHolder.me, Linkify.ALL);
				viewHolder.me.setPaintFlags(viewHolder.me.getPaintFlags()
						& ~Paint.UNDERLINE_TEXT_FLAG);
				viewHolder.me.setTextSize(15);
				viewHolder.me.setTextColor(mContext.getResources().getColor(
						R.color.black));
			}
			// Own messages without a timestamp show "....." in its place.
			if (groupChatArrayList.get(position).getTimeStamp() != null)
				viewHolder.me_time.setText(groupChatArrayList.get(position)
						.getTimeStamp());
			else
				viewHolder.me_time.setText(".....");

			if (groupChatArrayList.get(position).getFileStatusText() != null
					&& groupChatArrayList.get(position).getFileStatusText()
							.length() > 0) {
				String fileStatus = groupChatArrayList.get(position)
						.getFileStatusText();

				// Only the exact status "Retry" is drawn in red, and any other non-empty status is
				// green. A null or empty status hides the label and clears its text.
				if (fileStatus.equals("Retry")) {
					viewHolder.fileUploadTryAgain.setTextColor(mContext
							.getResources().getColor(R.color.red));
				} else {
					viewHolder.fileUploadTryAgain.setTextColor(mContext
							.getResources().getColor(R.color.green));
				}
				viewHolder.fileUploadTryAgain.setText(fileStatus);
				viewHolder.fileUploadTryAgain.setVisibility(View.VISIBLE);
			} else {
				viewHolder.fileUploadTryAgain.setVisibility(View.GONE);
				viewHolder.fileUploadTryAgain.setText("");
			}
		} else if (groupChatArrayList.get(position).isOtherOne()) {
			viewHolder.me_text_layout.setVisibility(View.GONE);
			viewHolder.you_text_layout.setVisibility(View.VISIBLE);
			String[] words = groupChatArrayList.get(position).getMessage()
					.split(":");
			for (int i = 0; i < words.length; i++) {
				if (CapVService.containsEmotions(words[i])) {
					words[i] = "[img src=" + words[i] + "/]";
				}
			}
			viewHolder.you_smileyImage.setVisibility(View.GONE);
			viewHolder.youImage.setVisibility(View.GONE);
			viewHolder.you.setVisibility(View.VISIBLE);
			if (groupChatArrayList.get(position).isFile()) {

				FileData fileData = groupChatArrayList.get(position)
						.getFileData();

				SpannableString content = new SpannableString(
						fileData.getFileName());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				viewHolder.you.setText(content);
				viewHolder.you.setTextSize(20);
				viewHolder.you.setTextColor(mContext.getResources().getColor(
						R.color.com_facebook_blue));

			} else {
				viewHolder.you.setText(TextUtils.join(" ", words));
				viewHolder.you.setPaintFlags(viewHolder.you.getPaintFlags()
						& ~Paint.UNDERLINE_TEXT_FLAG);
				viewHolder.you.setTextSize(15);
				viewHolder.you.setTextColor(mContext.getResources().getColor(
						R.color.black));
				Linkify.addLinks(viewHolder.you, Linkify.ALL);
			}

			// Messages from others show their timestamp unchanged and the sender's JID as the
			// name.
			viewHolder.you_time.setText(groupChatArrayList.get(position)
					.getTimeStamp());

			viewHolder.fromUserName.setText(groupChatArrayList.get(position)
					.getFromJID());
		}
		return view;
	}
}
