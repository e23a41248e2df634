package com.tordeno.capvui.fragments;

import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tordeno.capvui.R;
import com.tordeno.capvui.listeners.LongTouchListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.webrtc.SurfaceViewRenderer;

/**
 * Lays out the video boxes of a call. One view at a time fills the screen and the rest sit as
 * small boxes in the bottom-right corner. Views are moved by changing their layout params and
 * re-adding them to the container.
 */
public class ContactsAndGroupsFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Container views, keyed by the text of each view's userName TextView. mRenderSurfaceViews
	 * holds the renderer for the same key.
	 */
	private HashMap<String , View> videoViews;
	private HashMap<String , View> mRenderSurfaceViews;

	private AppCompatActivity dashBoardActivity;
	private LinearLayout ll;

	private RelativeLayout OneToOneLayout;
	private ImageView close_chat;
	private RelativeLayout chatWindow;
	private RelativeLayout video_calling_bottom_layout;
	private RelativeLayout videoCallingLayout;
	private RelativeLayout groupAudioCallLayout;
	private LinearLayout group_upper_ll;
	private LinearLayout group_bottom_ll;
	private View localVideo;
	private View remoteVideo;

	/**
	 * Key of the view shown full screen, or null when none is enlarged.
	 */
	String nameOftheViewinRelativeL1 = null;
	/**
	 * Key of a view last placed as a small corner box.
	 */
	String nameOftheViewinRelativeL2 = null;

	private boolean isTablet;

	/**
	 * Disabling clears the per-video listeners and sets one on videoCallingLayout. Enabling does
	 * the reverse. A touch listener runs for every MotionEvent of a gesture, not once per tap.
	 */
	private void enableAndDisableTouchForVideos(boolean enable) {
		if (!enable) {
			if (localVideo != null) {
				localVideo.setOnTouchListener(null);
			}
			if (remoteVideo != null) {
				remoteVideo.setOnTouchListener(null);
			}
			// This listener returns false, so the layout does not consume the touches it sees.
			videoCallingLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		} else {
			if (localVideo != null) {
				localVideo.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						swapLocalAndRemoteViewsForGroup(localVideo, "203");
						return false;
					}
				});
			}
			if (remoteVideo != null) {
				remoteVideo.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						swapLocalAndRemoteViewsForGroup(remoteVideo, "204");
						return false;
					}
				});
			}
			videoCallingLayout.setOnTouchListener(null);
		}
	}

	/**
	 * Turns click-to-swap on or off for every view in videoViews.
	 */
	private void enableAndDisableTouchForVideos1(boolean enable) {
		if (!enable) {
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair1 = it.next();
				View view = pair1.getValue();
				TextView name = (TextView) view.findViewById(R.id.userName);
				if (name != null) {
					// The lookup relies on the userName text equalling a map key exactly. Views
					// without a userName TextView are skipped.
					videoViews.get(name.getText().toString())
							.setOnClickListener(null);
				}
			}
		} else {
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair1 = it.next();
				View view = pair1.getValue();
				TextView name = (TextView) view.findViewById(R.id.userName);
				if (name != null) {
					View rView = videoViews.get(name.getText().toString());
					rView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							swapLocalAndRemoteViewsForOneToOne(v);
						}
					});
				}
			}
		}
	}

	/**
	 * local selects localVideo, otherwise remoteVideo. video selects the camera indicator,
	 * otherwise the microphone one. Each call changes exactly one indicator.
	 */
	private void changeStatusOfViews(boolean local, boolean status,
			boolean video) {
		ImageView videoView;
		ImageView audioView;
		if (local) {
			videoView = (ImageView) localVideo.findViewById(R.id.video_muted);
			audioView = (ImageView) localVideo.findViewById(R.id.audioMute);
		} else {
			videoView = (ImageView) remoteVideo.findViewById(R.id.video_muted);
			audioView = (ImageView) remoteVideo.findViewById(R.id.audioMute);
		}
		// status true hides the muted indicator, false shows it
		if (video && status) {
			videoView.setVisibility(View.GONE);
		} else if (video && !status) {
			videoView.setVisibility(View.VISIBLE);
		} else if (!video && status) {
			audioView.setVisibility(View.GONE);
		} else if (!video && !status) {
			audioView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves every view except the full-screen one out of ll into OneToOneLayout as a small
	 * bottom-right box. When nameOftheViewinRelativeL1 is null, no view is moved and only the
	 * click listeners are re-armed.
	 */
	private void reArrangeTheLayoutsWhenParLeft() {
		Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, View> pair1 = it.next();
			if (nameOftheViewinRelativeL1 != null
					&& !pair1.getKey().toString()
							.equalsIgnoreCase(nameOftheViewinRelativeL1)) {
				final View rView = videoViews.get(pair1.getKey().toString()
						.trim());
				rView.setBackgroundResource(0);
				final SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews
						.get(pair1.getKey().toString().trim());
				final RelativeLayout relativeLayout = (RelativeLayout) rView
						.findViewById(R.id.videoView);
				// A view that still has a parent cannot be added to another one. So it leaves ll
				// here, before being re-added to OneToOneLayout below.
				ll.removeView(rView);

				RelativeLayout.LayoutParams localLayout = new RelativeLayout.LayoutParams(
						(int) getResources().getDimension(
								R.dimen.one_to_one_local_width),
						(int) getResources().getDimension(
								R.dimen.one_to_one_local_height));
				RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams(
						(int) getResources().getDimension(
								R.dimen.one_to_one_local_width),
						(int) getResources().getDimension(
								R.dimen.one_to_one_local_height));

				rgView.setLayoutParams(localLayout);
				rgView.bringToFront();
				rView.bringToFront();
				rgView.setZOrderOnTop(true);
				rgView.setZOrderMediaOverlay(true);
				rgView.getHolder().setFormat(PixelFormat.RGBA_8888);
				rgView.invalidate();
				rView.invalidate();

				// On phones the small box sits above the bottom call controls. On tablets it is
				// anchored to the parent's bottom edge.
				if (!isTablet) {
					remoteParams.addRule(RelativeLayout.ABOVE,
							video_calling_bottom_layout.getId());
				}
				// Drops any earlier side-by-side placement so only the bottom-right anchors apply.
				remoteParams.removeRule(RelativeLayout.RIGHT_OF);
				remoteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				rView.setLayoutParams(remoteParams);
				rView.invalidate();

				// Only the re-parenting is posted to the UI thread. The layout params and z-order
				// above are changed on the calling thread.
				dashBoardActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Removing and re-adding the renderer recreates its surface, so the
						// z-order and pixel format set above take effect. The container is then
						// appended last, so it draws above the full-screen view.
						relativeLayout.removeView(rgView);
						relativeLayout.addView(rgView);
						OneToOneLayout.removeView(rView);
						OneToOneLayout.addView(rView);
					}
				});
			}
		}
		// The moved views get their click-to-swap listeners back.
		enableAndDisableTouchForVideos1(true);
	}

	/**
	 * On tablets this first closes the chat and resets padding. A tap on the full-screen view only
	 * toggles the controls. A tap on a small box makes it full screen and shrinks all the others.
	 */
	public void swapLocalAndRemoteViewsForOneToOne(View v) {
		if (isTablet) {
			close_chat.setVisibility(View.VISIBLE);
			enableChatIcon();
			OneToOneLayout.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) chatWindow
					.getLayoutParams();
			// Layout param sizes are in raw pixels, so this is 400 px, not 400 dp.
			layoutParams1.width = 400;
			disableViewOnLeftPart();
			dismissChat();
		}
		RelativeLayout.LayoutParams localParamsGlSurfaceView = (RelativeLayout.LayoutParams) v
				.getLayoutParams();

		int localHeight = localParamsGlSurfaceView.height;
		TextView textView = (TextView) v.findViewById(R.id.userName);
		TextView textView1 = (TextView) v.findViewById(R.id.fullName);
		System.out.println("textView1.getText().toString() = "
				+ textView1.getText().toString());
		// A height of MATCH_PARENT is how this class marks the full-screen view.
		if (localHeight == RelativeLayout.LayoutParams.MATCH_PARENT) {
			// Already full screen: only toggle the call controls
			enableOrDisableVideoControls();
		} else {

			// Clicked small video box becomes full screen

			View rView = videoViews.get(textView.getText().toString());
			rView.setOnLongClickListener(null);
			rView.setBackgroundResource(0);
			SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews
					.get(textView.getText().toString());
			rView.setBackgroundResource(0);
			TextView textView11 = (TextView) rView.findViewById(R.id.userName);
			TextView textView12 = (TextView) v.findViewById(R.id.fullName);

			RelativeLayout.LayoutParams localLayout1 = (RelativeLayout.LayoutParams) rgView
					.getLayoutParams();
			RelativeLayout.LayoutParams localParams1 = (RelativeLayout.LayoutParams) rView
					.getLayoutParams();
			localLayout1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			localLayout1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

			localParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			localParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

			// The full-screen surface is not put on top. Otherwise it could cover the small
			// renderers, which do call setZOrderOnTop(true).
			rgView.setZOrderOnTop(false);
			rgView.setZOrderMediaOverlay(false);

			textView11.bringToFront();
			textView12.bringToFront();

			if (rgView != null)
				rgView.setLayoutParams(localLayout1);

			localParams1.setMargins(0, 0, 0, 0);
			localParams1.removeRule(RelativeLayout.ABOVE);
			localParams1.removeRule(RelativeLayout.RIGHT_OF);

			rgView.invalidate();
			textView11.invalidate();
			textView12.invalidate();
			rView.invalidate();
			rView.setPadding(0, 0, 0, 0);
			rView.setLayoutParams(localParams1);

			// Re-adding appends the full-screen view to the end of the child list. The small boxes
			// re-added in the loop below come after it and so draw on top.
			OneToOneLayout.removeView(rView);
			OneToOneLayout.addView(rView);
			// Set before the loop so the loop skips the view just made full screen.
			nameOftheViewinRelativeL1 = textView.getText().toString();

			// Remaining video boxes become small

			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair1 = it.next();

				if (nameOftheViewinRelativeL1 != null
						&& !pair1.getKey().toString()
								.equalsIgnoreCase(nameOftheViewinRelativeL1)) {
					View rView1 = videoViews.get(pair1.getKey()
							.toString().trim());
					// Long-press handling is attached to the small boxes only while a one-to-one
					// call is in progress.
					if (checkOneToOneCallUnderProgress()) {
						rView1.setOnLongClickListener(new LongTouchListener());
					}
					rView1.setBackgroundResource(0);
					SurfaceViewRenderer rgView1 = (SurfaceViewRenderer) mRenderSurfaceViews
							.get(pair1.getKey()
									.toString().trim());

					RelativeLayout.LayoutParams localLayout11 = (RelativeLayout.LayoutParams) rgView1
							.getLayoutParams();
					RelativeLayout.LayoutParams localParams11 = (RelativeLayout.LayoutParams) rView1
							.getLayoutParams();

					localLayout11.width = (int) getResources().getDimension(
							R.dimen.one_to_one_local_width);
					localLayout11.height = (int) getResources().getDimension(
							R.dimen.one_to_one_local_height);

					localParams11.width = (int) getResources().getDimension(
							R.dimen.one_to_one_local_width);
					localParams11.height = (int) getResources().getDimension(
							R.dimen.one_to_one_local_height);

					rgView1.setLayoutParams(localLayout11);

					// to bring to front

					rgView1.bringToFront();
					rView1.bringToFront();
					textView.bringToFront();
					textView1.bringToFront();

					rgView1.setZOrderOnTop(true);
					rgView1.setZOrderMediaOverlay(true);
					rgView1.getHolder().setFormat(PixelFormat.RGBA_8888);
					rgView1.invalidate();
					textView.invalidate();
					textView1.invalidate();
					rView1.invalidate();

					if (!isTablet) {
						localParams11.addRule(RelativeLayout.ABOVE,
								video_calling_bottom_layout.getId());
					}
					localParams11.removeRule(RelativeLayout.RIGHT_OF);
					localParams11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					localParams11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							RelativeLayout.TRUE);
					// Left alignment is removed so the fixed-width box is anchored only by its
					// right edge.
					localParams11.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

					rView1.setLayoutParams(localParams11);
					rView1.invalidate();

					OneToOneLayout.removeView(rView1);
					OneToOneLayout.addView(rView1);
					// With several small views this ends as the last key visited. HashMap
					// iteration order is unspecified, so which key is kept cannot be predicted.
					nameOftheViewinRelativeL2 = pair1.getKey()
							.toString().trim();
				}
			}
		}
	}

	/**
	 * Same swap as the one-to-one version, but tapping the full-screen view shrinks it and
	 * enlarges the others instead of toggling controls.
	 */
	public void swapLocalAndRemoteViewsForGroup(View v) {
		RelativeLayout.LayoutParams localParamsGlSurfaceView = (RelativeLayout.LayoutParams) v
				.getLayoutParams();

		int localHeight = localParamsGlSurfaceView.height;
		TextView textView = (TextView) v.findViewById(R.id.userName);
		TextView textView1 = (TextView) v.findViewById(R.id.fullName);
		// MATCH_PARENT is -1 in every LayoutParams class. So comparing against the LinearLayout
		// constant also works for RelativeLayout params.
		if (localHeight == LinearLayout.LayoutParams.MATCH_PARENT) {

			// Clicked view is full screen: shrink it and enlarge the others

			// Initilaization
			View rView = videoViews.get(textView.getText().toString());
			SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews
					.get(textView.getText().toString());

			RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) rgView
					.getLayoutParams();
			RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) rView
					.getLayoutParams();

			localLayout.width = (int) (getResources()
					.getDimension(R.dimen.one_to_one_local_width));
			localLayout.height = (int) getResources().getDimension(
					R.dimen.one_to_one_local_height);

			localParams.width = (int) (getResources()
					.getDimension(R.dimen.one_to_one_local_width));
			localParams.height = (int) getResources().getDimension(
					R.dimen.one_to_one_local_height);
			// In this branch the renderer's own params also get the corner rules, unlike in the
			// one-to-one swap.
			if (!isTablet) {

				localLayout.addRule(RelativeLayout.ABOVE,
						video_calling_bottom_layout.getId());
			}
			localLayout.removeRule(RelativeLayout.RIGHT_OF);

			localLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			localLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			rgView.setLayoutParams(localLayout);
			// to bring to front

			rView.bringToFront();
			rView.bringToFront();
			textView.bringToFront();
			textView1.bringToFront();

			rgView.setZOrderOnTop(true);
			rgView.setZOrderMediaOverlay(true);
			rgView.getHolder().setFormat(PixelFormat.RGBA_8888);
			rgView.invalidate();
			textView.invalidate();
			textView1.invalidate();
			rView.invalidate();

			if (!isTablet) {
				localParams.addRule(RelativeLayout.ABOVE,
						video_calling_bottom_layout.getId());
			}
			localParams.removeRule(RelativeLayout.RIGHT_OF);
			localParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			localParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);

			rView.setLayoutParams(localParams);

			rView.invalidate();
			OneToOneLayout.removeView(rView);
			OneToOneLayout.addView(rView);
			// Set before the loop so the view just shrunk is skipped while the others are
			// enlarged.
			nameOftheViewinRelativeL2 = textView.getText().toString();

			// Every other view is made full screen. With more than one, they stack on each other,
			// and nameOftheViewinRelativeL1 ends as the last one visited.
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair1 = (Map.Entry<String, View>) it
						.next();

				if (nameOftheViewinRelativeL2 != null
						&& !pair1.getKey().toString()
								.equalsIgnoreCase(nameOftheViewinRelativeL2)) {
					View rView1 = videoViews.get(pair1.getKey()
							.toString().trim());
					SurfaceViewRenderer rgView1 = (SurfaceViewRenderer) mRenderSurfaceViews
							.get(pair1.getKey()
									.toString().trim());
					TextView textView11 = (TextView) rView1
							.findViewById(R.id.userName);
					TextView textView12 = (TextView) v
							.findViewById(R.id.fullName);

					RelativeLayout.LayoutParams localLayout1 = (RelativeLayout.LayoutParams) rgView1
							.getLayoutParams();
					RelativeLayout.LayoutParams localParams1 = (RelativeLayout.LayoutParams) rView1
							.getLayoutParams();
					rView1.setBackgroundResource(0);
					localLayout1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					localLayout1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

					localParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					localParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

					rgView1.setZOrderOnTop(false);
					rgView1.setZOrderMediaOverlay(false);

					textView11.bringToFront();
					textView12.bringToFront();

					if (rgView1 != null) {
						localLayout1.removeRule(RelativeLayout.ABOVE);
						localLayout1.removeRule(RelativeLayout.RIGHT_OF);
						rgView1.setLayoutParams(localLayout1);
					}

					localParams1.removeRule(RelativeLayout.ABOVE);
					localParams1.removeRule(RelativeLayout.RIGHT_OF);
					localParams1.setMargins(0, 0, 0, 0);

					rgView1.invalidate();
					textView11.invalidate();
					textView12.invalidate();
					rView1.invalidate();
					rView1.setPadding(0, 0, 0, 0);
					rView1.setLayoutParams(localParams1);

					OneToOneLayout.removeView(rView1);
					OneToOneLayout.addView(rView1);
					nameOftheViewinRelativeL1 = textView11.getText().toString();
				}

			}

		} else {

			// Clicked small video box becomes full screen

			View rView = videoViews.get(textView.getText().toString());
			SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews
					.get(textView.getText().toString());
			TextView textView11 = (TextView) rView.findViewById(R.id.userName);
			TextView textView12 = (TextView) v.findViewById(R.id.fullName);

			RelativeLayout.LayoutParams localLayout1 = (RelativeLayout.LayoutParams) rgView
					.getLayoutParams();
			RelativeLayout.LayoutParams localParams1 = (RelativeLayout.LayoutParams) rView
					.getLayoutParams();
			rView.setBackgroundResource(0);
			localLayout1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			localLayout1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

			localParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			localParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

			rgView.setZOrderOnTop(false);
			rgView.setZOrderMediaOverlay(false);

			textView11.bringToFront();
			textView12.bringToFront();

			if (rgView != null)
				rgView.setLayoutParams(localLayout1);

			localParams1.setMargins(0, 0, 0, 0);
			localParams1.removeRule(RelativeLayout.ABOVE);
			localParams1.removeRule(RelativeLayout.RIGHT_OF);

			rgView.invalidate();
			textView11.invalidate();
			textView12.invalidate();
			rView.invalidate();
			rView.setPadding(0, 0, 0, 0);

			rView.setLayoutParams(localParams1);

			OneToOneLayout.removeView(rView);
			OneToOneLayout.addView(rView);
			nameOftheViewinRelativeL1 = textView.getText().toString();

			// Remaining video boxes become small

			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair1 = (Map.Entry<String, View>) it
						.next();

				if (nameOftheViewinRelativeL1 != null
						&& !pair1.getKey().toString()
								.equalsIgnoreCase(nameOftheViewinRelativeL1)) {
					View rView1 = videoViews.get(pair1.getKey()
							.toString().trim());
					SurfaceViewRenderer rgView1 = (SurfaceViewRenderer) mRenderSurfaceViews
							.get(pair1.getKey()
									.toString().trim());

					RelativeLayout.LayoutParams localLayout11 = (RelativeLayout.LayoutParams) rgView1
							.getLayoutParams();
					RelativeLayout.LayoutParams localParams11 = (RelativeLayout.LayoutParams) rView1
							.getLayoutParams();

					localLayout11.width = (int) (getResources()
							.getDimension(R.dimen.one_to_one_local_width));
					localLayout11.height = (int) getResources().getDimension(
							R.dimen.one_to_one_local_height);

					localParams11.width = (int) (getResources()
							.getDimension(R.dimen.one_to_one_local_width));
					localParams11.height = (int) getResources().getDimension(
							R.dimen.one_to_one_local_height);

					rgView1.setLayoutParams(localLayout11);

					// to bring to front

					rgView1.bringToFront();
					rView1.bringToFront();
					textView.bringToFront();
					textView1.bringToFront();

					rgView1.setZOrderOnTop(true);
					rgView1.setZOrderMediaOverlay(true);
					rgView1.getHolder().setFormat(PixelFormat.RGBA_8888);
					rgView1.invalidate();
					textView.invalidate();
					textView1.invalidate();
					rView1.invalidate();

					if (!isTablet) {
						localParams11.addRule(RelativeLayout.ABOVE,
								video_calling_bottom_layout.getId());
					}
					localParams11.removeRule(RelativeLayout.RIGHT_OF);
					localParams11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					localParams11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							RelativeLayout.TRUE);

					rView1.setLayoutParams(localParams11);
					rView1.invalidate();

					OneToOneLayout.removeView(rView1);
					OneToOneLayout.addView(rView1);
					nameOftheViewinRelativeL2 = pair1.getKey()
							.toString().trim();

				}

			}

		}

	}

	/**
	 * Toggles one view between the audio strip (upper on tablets, bottom on phones) and full size
	 * inside groupAudioCallLayout. Only one view is tracked as enlarged at a time.
	 */
	public void toggleTheVideoInAudioCall(View v) {

		TextView textView12 = (TextView) v.findViewById(R.id.fullName);
		TextView textView11 = (TextView) v.findViewById(R.id.userName);
		String userNmae = textView11.getText().toString();
		boolean videoMax = false;

		// This match is case-sensitive, while the swap loops compare keys with equalsIgnoreCase.
		if (nameOftheViewinRelativeL1 != null
				&& nameOftheViewinRelativeL1.equals(userNmae)) {
			videoMax = true;
		}
		View rView = videoViews.get(textView11.getText().toString());
		SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews
				.get(textView11.getText().toString());
		if (videoMax) {
			RelativeLayout.LayoutParams localLayout1 = (RelativeLayout.LayoutParams) rgView
					.getLayoutParams();
			RelativeLayout.LayoutParams localParams1 = (RelativeLayout.LayoutParams) rView
					.getLayoutParams();
			localParams1.width = (int) getResources().getDimension(
					R.dimen.one_to_one_local_width);
			localParams1.height = (int) getResources().getDimension(
					R.dimen.one_to_one_local_height);
			localLayout1.width = (int) getResources().getDimension(
					R.dimen.one_to_one_local_width);
			localLayout1.height = (int) getResources().getDimension(
					R.dimen.one_to_one_local_height);
			rgView.setLayoutParams(localLayout1);

			groupAudioCallLayout.removeView(rView);
			LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(
							R.dimen.one_to_one_audio_local_width),
					(int) getResources().getDimension(
							R.dimen.one_to_one_audio_local_height));
			// Raw pixels. This leaves a 10 px gap on the left of the box in the strip.
			reLayoutParams.setMargins(10, 0, 0, 0);
			rView.setLayoutParams(reLayoutParams);
			if (isTablet) {
				group_upper_ll.addView(rView);
			} else {
				group_bottom_ll.addView(rView);
			}
			// Null marks that no view is enlarged, so the next call on any view enlarges that
			// view.
			nameOftheViewinRelativeL1 = null;
		} else {

			RelativeLayout.LayoutParams localLayout1 = (RelativeLayout.LayoutParams) rgView
					.getLayoutParams();
			// Precondition: the view is currently in group_upper_ll or group_bottom_ll, because
			// its params are cast to LinearLayout.LayoutParams.
			LinearLayout.LayoutParams localParams1 = (LinearLayout.LayoutParams) rView
					.getLayoutParams();
			localParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
			localParams1.height = LinearLayout.LayoutParams.MATCH_PARENT;

			localLayout1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			localLayout1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			rgView.setLayoutParams(localLayout1);
			// TO add relative layout

			if (isTablet) {
				group_upper_ll.removeView(rView);
			} else {
				group_bottom_ll.removeView(rView);
			}
			rView.setLayoutParams(localLayout1);
			groupAudioCallLayout.addView(rView);

			nameOftheViewinRelativeL1 = textView11.getText().toString();

		}

	}
}
