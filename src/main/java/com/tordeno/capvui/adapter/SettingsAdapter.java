/*
 * Lists settings entries and highlights the one last tapped. Tapping a row's text marks only that
 * entry selected and redraws the list. It then maps the row's name to a Tasks value and passes
 * that, with the position, to the registered listener. Highlight colors differ between tablet and
 * phone, chosen by a boolean resource read at construction.
 */
package com.tordeno.capvui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordeno.capvui.R;
import com.tordeno.capvui.pojo.Settings;

import java.util.List;

public class SettingsAdapter extends ArrayAdapter<Settings> {
	private final Activity context;
	private final List<Settings> list;
	private OnClickListener onClickListener;
	/**
	 * Chooses between the tablet and phone color schemes in getView.
	 */
	boolean isTablet = false;

	public SettingsAdapter(Activity context, List<Settings> list) {
		super(context, R.layout.settings_item, list);
		this.context = context;
		this.list = list;

		isTablet = context.getResources().getBoolean(R.bool.isTablet);
	}

	static class ViewHolder {
		protected TextView text;
	}

	public enum Tasks {
		/**
		 * Each constant supplies the display label that getSeletedTask compares row names against.
		 */
		CHANGE_PASSWORD() {
			@Override
			public String getString() {
				return "Change Password";
			}
		},
		CHAT() {
			@Override
			public String getString() {
				return "Chat";
			}
		},
		NOTIFICATIONS() {
			@Override
			public String getString() {
				return "Notifications";
			}
		},
		CALL_SETTINGS() {
			@Override
			public String getString() {
				return "Call Settings";
			}
		},
		PRIVACY() {
			@Override
			public String getString() {
				return "Privacy";
			}
		};

		private Tasks() {
		}

		public abstract String getString();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View view1 = view;

		if (view == null) {
			view1 = context.getLayoutInflater().inflate(R.layout.settings_item,
					null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) view1.findViewById(R.id.name);
			viewHolder.text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position comes from the tag refreshed on each bind, so a recycled row
					// reports the entry it currently shows.
					int getPosition = (Integer) v.getTag();
					setSeletion(getPosition);
					Tasks task = getSeletedTask(list.get(getPosition).getName());
					onClickListener.onClick(task, getPosition);
				}

			});
			view1.setTag(viewHolder);
			// The text view is also stored under the R.id.name key, separately from the holder
			// kept in the default tag.
			view1.setTag(R.id.name, viewHolder.text);
		}

		ViewHolder holder = (ViewHolder) view1.getTag();
		// fill data
		holder.text.setTag(Integer.valueOf(position));
		// Change the row color based on selection
		holder.text.setText(list.get(position).getName());
		// Tablets mark the selected row with a red background only. Phones use a yellow background
		// with red text and reset both colors on unselected rows.
		if (isTablet) {
			if (list.get(position).isSelected())
				holder.text.setBackgroundColor(context.getResources().getColor(
						R.color.red));
			else
				holder.text.setBackgroundColor(context.getResources().getColor(
						R.color.tabs_background));

		} else {
			if (list.get(position).isSelected()) {
				holder.text.setBackgroundColor(context.getResources().getColor(
						R.color.yellow));
				holder.text.setTextColor(view1.getResources().getColor(
						R.color.red));
			} else {
				holder.text.setBackgroundColor(context.getResources().getColor(
						R.color.white));
				holder.text.setTextColor(view1.getResources().getColor(
						R.color.black));
			}
		}
		return view1;
	}

	private void setSeletion(int position) {
		// Marking the chosen entry and clearing every other leaves exactly one selected.
		// notifyDataSetChanged then redraws all rows with their new colors.
		list.get(position).setSelected(true);
		for (int i = 0; i < list.size(); i++) {
			if (i != position)
				list.get(i).setSelected(false);
		}
		notifyDataSetChanged();
	}

	public void setOnCLickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnClickListener {
		void onClick(Tasks task, int position);
	}

	/**
	 * Compares the name against each label in turn, ignoring case, so "change password" maps to
	 * CHANGE_PASSWORD. A name matching no label returns null.
	 */
	private Tasks getSeletedTask(String task) {
		Tasks selectedTask = null;
		if (task.equalsIgnoreCase(Tasks.CHANGE_PASSWORD.getString())) {
			selectedTask = Tasks.CHANGE_PASSWORD;
		} else if (task.equalsIgnoreCase(Tasks.CHAT.getString())) {
			selectedTask = Tasks.CHAT;
		} else if (task.equalsIgnoreCase(Tasks.NOTIFICATIONS.getString())) {
			selectedTask = Tasks.NOTIFICATIONS;
		} else if (task.equalsIgnoreCase(Tasks.CALL_SETTINGS.getString())) {
			selectedTask = Tasks.CALL_SETTINGS;
		} else if (task.equalsIgnoreCase(Tasks.PRIVACY.getString())) {
			selectedTask = Tasks.PRIVACY;
		}
		return selectedTask;
	}
}
