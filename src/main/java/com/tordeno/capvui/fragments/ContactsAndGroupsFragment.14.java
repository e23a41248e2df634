package com.tordeno.capvui.fragments;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Arranges the video and audio views of calls, resizes them for tablet or phone
// layouts, and picks which list or chat window to show.
public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener{
	private boolean isTablet;
	/**
	 * Call views keyed by participant name. The keys are shared with mRenderSurfaceViews.
	 */
	private HashMap<String, View> videoViews;
	private LinearLayout group_upper_ll,group_lower_ll,group_bottom_ll;
	private HashMap<String,View> mRenderSurfaceViews;
	private RelativeLayout OneToOneLayout;
	private AppCompatActivity dashBoardActivity;
	private HorizontalScrollView mobileScrollViewsRoot;
	private ScrollView tabScrollViewsRoot;
	private ListView recentCallsList;
	private RelativeLayout chatWindow;
	private LinearLayout ll;
	private String userIdOrGroupIdForChatOnVideo;

	/**
	 * Stays NONE until a call task is set. With NONE, displayCorrespondingList shows nothing and
	 * showChatWindow takes the group branch.
	 */
	private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
	
	private View localAudioView;
	private CapV mCapv;


	/**
	 * Views are looked up again by the text of their userName label, so each label must equal its
	 * key in videoViews. Views with no userName child are left as they are.
	 */
	private void enableAndDisableTouchForVideosForGroup(boolean clickAction){
		if (!clickAction) {
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair = it.next();
				View view = (View) pair.getValue();
				final TextView name  =(TextView) view.findViewById(R.id.userName);
				if(name != null){
					videoViews.get(name.getText().toString()).setOnClickListener(null);
				}
			}
		}else {
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair = it.next();
				View view = (View) pair.getValue();
				final TextView name  =(TextView) view.findViewById(R.id.userName);
				if(name != null){
					View rView = videoViews.get(name.getText().toString());
					// Taps swap the tapped view with the local view. Passing false clears these
					// listeners.
					rView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							swapLocalAndRemoteViewsForGroup(v);
						}
					});
				}
			}
		}

	}




	/**
	 * videoOrAudio true targets the video-muted icon and false the audio-mute icon. state true
	 * hides the icon and false shows it. The video icon is never changed while an audio call is
	 * running. A null view does nothing.
	 */
	private void changeStatusOfViewsFroGroup(View view,boolean state,boolean videoOrAudio){
		if(view != null){
			ImageView videoIcon  =(ImageView) view.findViewById(R.id.video_muted);
			ImageView audiIcon =(ImageView)  view.findViewById(R.id.audioMute);
			if(videoOrAudio == true && state == true){
				if(mCapv.isAudioCallRunning()){

				}else {
					videoIcon.setVisibility(View.GONE);
				}
			}else if(videoOrAudio == true && state == false){
				if(mCapv.isAudioCallRunning()){

				}else{
					videoIcon.setVisibility(View.VISIBLE);
				}
			}else if(videoOrAudio == false && state == true){
				audiIcon.setVisibility(View.GONE);
			}else if(videoOrAudio == false && state == false){
				audiIcon.setVisibility(View.VISIBLE);
			}

		}
	}
	/**
	 * Name of the view left out of every resize pass. While null, no view is skipped.
	 */
	String nameOftheViewinRelativeL1 = null;
	private void resizeAllViewsForGroup(){

		// On tablets with the chat window showing, the container and every tile shrink to the
		// very-small sizes. Otherwise sizing depends on how many views there are.
		if(isTablet){
			if(chatWindow.isShown()){
				chatWindow.setVisibility(View.VISIBLE);
				android.widget.FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
				if(isTablet){
					RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) tabScrollViewsRoot.getLayoutParams();
					scrollParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
					llParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
				}else {
					RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) mobileScrollViewsRoot.getLayoutParams();
					scrollParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
					llParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
				}

				Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, View> pair = it.next();
					final  TextView name  =(TextView) pair.getValue().findViewById(R.id.userName);
					// Sizes are changed on the existing params objects in place. setLayoutParams
					// is not called here.
					if(!name.getText().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)){
						View rView = videoViews.get(name.getText().toString());
						View rgView = mRenderSurfaceViews.get(name.getText().toString());

						LinearLayout.LayoutParams rVParams = (android.widget.LinearLayout.LayoutParams) rView.getLayoutParams();
						rVParams.width  = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
						rVParams.height  = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_very_small);

						RelativeLayout.LayoutParams rgParams = (RelativeLayout.LayoutParams) rgView.getLayoutParams();
						rgParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
						rgParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_very_small);
					}
				}
			}
			else{
				resizeAllViewWhenChatInvisible();
			}
		}else{
			resizeAllViewWhenChatInvisible();
		}
	}

	private void resizeAllViewWhenChatInvisible() {

		// The container is big only when exactly 3 views are shown. Any other count, including 4
		// or more, gets the small container.
		if(videoViews.size() != 3){
			android.widget.FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
			if(isTablet){
				RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) tabScrollViewsRoot.getLayoutParams();
				scrollParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
				llParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
			}else {
				RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) mobileScrollViewsRoot.getLayoutParams();
				scrollParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
				llParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
			}
		}else {
			android.widget.FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
			if(isTablet){
				RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) tabScrollViewsRoot.getLayoutParams();
				scrollParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
				llParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
			}else {
				RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) mobileScrollViewsRoot.getLayoutParams();
				scrollParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
				llParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
			}
		}

		Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, View> pair = it.next();
			final  TextView name  =(TextView) pair.getValue().findViewById(R.id.userName);
			// The view named nameOftheViewinRelativeL1 is skipped, compared ignoring case. Every
			// other view's name must be a key in both videoViews and mRenderSurfaceViews, or the
			// lookups return null.
			if(!name.getText().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)){
				View rView = videoViews.get(name.getText().toString());
				View rgView = mRenderSurfaceViews.get(name.getText().toString());

				ViewGroup.LayoutParams rVParams = (android.view.ViewGroup.LayoutParams) rView.getLayoutParams();
				// More than 3 views use the multiple-views tile size, so 4 views get a small
				// container with multiple-size tiles.
				if (videoViews.size() > 3) {
					rVParams.width  = (int) getResources().getDimension(R.dimen.try_it_width_for_multiple_Views_big);
					rVParams.height  = (int) getResources().getDimension(R.dimen.try_it_height_for_multiple_Views_big);
				}else {
					rVParams.width  = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
					rVParams.height  = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
				}

				ViewGroup.LayoutParams rgParams = (android.view.ViewGroup.LayoutParams) rgView.getLayoutParams();
				if (videoViews.size() > 3) {
					rgParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_multiple_Views_big);
					rgParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_multiple_Views_big);
				}else {
					rgParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
					rgParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
				}
			}
		}
	}

	private void showChatWindow(){

		// One-on-one calls, audio or video, open the chat for a user. Every other task, including
		// NONE, opens a group chat with the same id.
		if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING){
			enableUserChatWindow(getPositionOfUser(userIdOrGroupIdForChatOnVideo),null);
		}else{
			enableGroupChatWindow(getGroupPosition(userIdOrGroupIdForChatOnVideo));
		}
		if(isTablet){
			if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING){

			}else if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING){

			}
		}else{

		}
	}

	/**
	 * count is the 1-based position in HashMap iteration order, which is not the order views were
	 * added, so which participant lands in which row follows the keys' hashes. Rows: 3 or 4 views
	 * put positions 1-2 in the upper row and the rest in the lower; above 4, tablets put 3 in the
	 * upper row, phones 2 upper, 2 lower, rest bottom (6 on a phone gives 2/2/2).
	 */
	private void rearrangeVideosWhenParLeftOnGroup(){

		Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
		int count = 0;
		while (it.hasNext()) {
			count++;	
			Map.Entry<String, View> pair = it.next();
			String key = pair.getKey();

			final View audioView = (View)pair.getValue();

			// Detaches the view from every row before it is re-added below. On the UI thread this
			// runs at once; from another thread it is queued ahead of the adds posted later in
			// this pass, so the order holds.
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					group_upper_ll.removeView(audioView);
					group_lower_ll.removeView(audioView);
					if(!isTablet){
						group_bottom_ll.removeView(audioView);
					}
				}
			});
			// With more than 2 views the one-to-one layout is hidden and each view gets the
			// one-to-one local size with a 10 px left margin before it is re-added.
			if (videoViews.size() > 2) {
				OneToOneLayout.setVisibility(View.GONE);
				android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
				// setMargins takes raw pixels, not dp, so this gap varies with screen density.
				layoutParams.setMargins(10, 0, 0, 0);
				audioView.setLayoutParams(layoutParams);

				if(videoViews.size() <= 4 && videoViews.size() > 2){
					if (count <= 2) {
						dashBoardActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								group_upper_ll.addView(audioView);
							}
						});

					}else if(count > 2){
						dashBoardActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								group_lower_ll.addView(audioView);
							}
						});
					}
				}else if (videoViews.size() > 4) {
					if (isTablet) {
						if (count <= 3) {
							dashBoardActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									group_upper_ll.addView(audioView);
								}
							});

						}else if(count > 3){
							dashBoardActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									group_lower_ll.addView(audioView);
								}
							});
						}
					}else {
						if (count <= 2) {
							dashBoardActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									group_upper_ll.addView(audioView);
								}
							});

						}else if(count > 2 && count <= 4){
							dashBoardActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									group_lower_ll.addView(audioView);
								}
							});
						}else if (count > 4) {
							dashBoardActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									group_bottom_ll.addView(audioView);
								}
							});
						}
					}
				}
			}else {
				dashBoardActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});



				// With 2 or fewer views only the first two positions are placed. The first goes in
				// the upper row; the second goes in the upper row on tablets or the lower row on
				// phones, with a 20 px margin.
				if(count == 1){
					LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(
							(int)getResources().getDimension(R.dimen.one_to_one_local_width),
							(int) getResources().getDimension(R.dimen.one_to_one_local_height));
					audioView.setLayoutParams(reLayoutParams);
					// The first view in iteration order becomes localAudioView. Removing and then
					// adding it puts it last in the upper row without a duplicate-parent error.
					localAudioView = audioView;
					group_upper_ll.removeView(localAudioView);
					group_upper_ll.addView(localAudioView);
				}else if(count == 2){
					dashBoardActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(
									(int)getResources().getDimension(R.dimen.one_to_one_local_width),
									(int) getResources().getDimension(R.dimen.one_to_one_local_height));
							if(isTablet){
								reLayoutParams.setMargins(20, 0, 0, 0);
								audioView.setLayoutParams(reLayoutParams);
								group_upper_ll.addView(audioView);
							}else {
								reLayoutParams.setMargins(0, 20, 0, 0);
								audioView.setLayoutParams(reLayoutParams);
								group_lower_ll.addView(audioView);

							}

						}
					});
				}

			}
		}
	}

	private void displayCorrespondingList(){
		// One-on-one calls highlight contacts. Group calls, including a low-signal audio group
		// call, highlight groups. Playing a recording shows the recent calls list. Any other task
		// changes nothing.
		if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING){
			highlightContacts();
		}else if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL){
			highlightGroups();
		}else if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks. PLAY_RECORDING_VIDEO){
			recentCallsList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Places the given view by the current size of videoViews. Size 1: upper row on tablets, lower
	 * on phones. Size 2: rebuilds both rows, then puts view alone in the lower row. Size 3: lower
	 * row. Size 4: upper on tablets, bottom on phones. Size 5: lower on tablets, bottom on phones.
	 * Any other size does nothing.
	 */
	private void reArrangeViewsForAudioCall(final View view){

		if(videoViews.size() == 1){
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					android.widget.LinearLayout.LayoutParams reLayoutParams = new android.widget.LinearLayout.LayoutParams(
							(int)getResources().getDimension(R.dimen.one_to_one_audio_local_width),
							(int) getResources().getDimension(R.dimen.one_to_one_audio_local_height));
					if(isTablet){
						reLayoutParams.setMargins(20, 0, 0, 0);
						view.setLayoutParams(reLayoutParams);
						group_upper_ll.addView(view);
					}else {
						reLayoutParams.setMargins(0, 20, 0, 0);
						view.setLayoutParams(reLayoutParams);
						group_lower_ll.addView(view);
					}

				}
			});

		}else if(videoViews.size() == 2){

			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					group_lower_ll.removeAllViews();
					group_upper_ll.removeAllViews();

				}
			});

			// Every mapped view goes into the upper row at the audio tile size. This relies on the
			// removeAllViews posted above running first.
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair = it.next();

				final View audioView = (View)pair.getValue();
				final android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_audio_local_width),(int) getResources().getDimension(R.dimen.one_to_one_audio_local_height));
				layoutParams.setMargins(10, 0, 0, 0);

				dashBoardActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						audioView.setLayoutParams(layoutParams);
						group_upper_ll.addView(audioView);
					}
				});
			}
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
					view.setLayoutParams(layoutParams);
					// The margin is set after setLayoutParams but on the same params object, so it
					// still applies at the next layout.
					layoutParams.setMargins(10, 0, 0, 0);

					group_lower_ll.addView(view);
				}
			});

		}else if(videoViews.size() == 3){
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
					layoutParams.setMargins(10, 0, 0, 0);
					view.setLayoutParams(layoutParams);
					group_lower_ll.addView(view);

				}
			});
		}else if(videoViews.size() == 4){
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
					layoutParams.setMargins(10, 0, 0, 0);
					view.setLayoutParams(layoutParams);

					if (isTablet) {
						group_upper_ll.addView(view);
					}else {
						group_bottom_ll.addView(view);
					}
				}
			});
		}else if(videoViews.size() == 5){
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
					layoutParams.setMargins(10, 0, 0, 0);
					view.setLayoutParams(layoutParams);

					if (isTablet) {
						group_lower_ll.addView(view);
					}else {
						group_bottom_ll.addView(view);
					}
				}
			});
		}

	}

	/**
	 * Resets the strip holding the views: on tablets the width becomes the very-small size, on
	 * phones the height becomes the small size.
	 */
	private void makeNotLoggedInViewsToOriginalPosition(){
		android.widget.FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
		if(isTablet){
			RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) tabScrollViewsRoot.getLayoutParams();
			scrollParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
			llParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
		}else {
			RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) mobileScrollViewsRoot.getLayoutParams();
			scrollParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
			llParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
		}
	}


}
