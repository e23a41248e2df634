/*
 * Fills a grid with one icon per Emotions constant in declaration order, so cell n always stands
 * for Emotions.values()[n]. Each icon's drawable is resolved by passing the constant's string to
 * CapVService.getEmotion, and a tap reports the constant and its position to the registered
 * listener. containsEmotions checks a string against the constant names ignoring case.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.service.CapVService.Emotions;
import com.tordeno.capvui.R;

public class EmotionsGridViewAdapter extends ArrayAdapter<Emotions> {
	private Activity mContext;
	private OnClickListener onClickListener;

	public EmotionsGridViewAdapter(Activity context) {
		// No resource and no items are given to the superclass; getCount supplies the cell count
		// from the enum instead.
		super(context, 0);
		mContext = context;
	}

	@Override
	public int getCount() {
		return Emotions.values().length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = mContext.getLayoutInflater();
			convertView = inflater.inflate(R.layout.emotion_item, parent, false);

			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();

		// Lookup and click listener are redone on every bind, so a recycled cell's listener
		// captures the position it now shows.
		holder.emotionView = (ImageView) convertView
				.findViewById(R.id.emotionView);

		holder.emotionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener is used without a check, so setOnCLickListener must be called
				// before cells can be tapped.
				onClickListener.onClick(Emotions.values()[position], position);

			}
		});

		Emotions emotions = Emotions.values()[position];

		int image = CapVService.getEmotion(emotions.getString());

		holder.emotionView
				.setImageDrawable(mContext.getResources().getDrawable(image));

		return convertView;
	}

	public void setOnCLickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnClickListener {
		public void onClick(Emotions emotions, int position);
	}

	static class ViewHolder {
		ImageView emotionView;

		int position;
	}

	/**
	 * Compares against each constant's name(), not its getString() value; a null argument matches
	 * nothing because equalsIgnoreCase returns false for null.
	 */
	public static boolean containsEmotions(final String test) {

		boolean found = false;
		for (Emotions emotion : Emotions.values()) {
			if (emotion.name().equalsIgnoreCase(test)) {
				found = true;
				break;
			}
		}

		return found;

	}

}
