package com.tordeno.capvui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tordeno.capv.constants.SmackAndGlobalConstants;
import com.tordeno.capv.webrtc.commands.AcceptGroupRequest;
import com.tordeno.capv.webrtc.commands.AddFriend;
import com.tordeno.capv.webrtc.commands.CreateGroup;
import com.tordeno.capv.webrtc.commands.InCall;
import com.tordeno.capv.webrtc.commands.JoinGroupOrOneToOne;
import com.tordeno.capv.webrtc.commands.LocalOffer;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.Host;
import com.tordeno.capvui.Peer;
import com.tordeno.capvui.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.ArrayList;

/** What the call jobs' tests share: accounts that are friends, the device, and the other side's steps. */
final class Calls {

    /** A published stream of the other side: one audio and one video m-line it sends. */
    static final String OFFER = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendrecv\r\n"
            + "a=rtpmap:111 opus/48000/2\r\na=ssrc:1 msid:PEER PEERa0\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 0.0.0.0\r\na=mid:video\r\na=sendrecv\r\n"
            + "a=rtpmap:96 VP8/90000\r\na=ssrc:2 msid:PEER PEERv0\r\n";

    private Calls() {
    }

    /** Makes two accounts of the backend friends, as each would by adding the other. */
    static void friends(Host host, Peer a, Peer b, String aLogin, String bLogin) throws Exception {
        a.command(new AddFriend(bLogin).compile());
        b.command(new AddFriend(aLogin).compile());
        a.await(host, "friend_subscribed");
        b.await(host, "friend_subscribed");
    }

    /** A device on Wi-Fi at this signal (1 = full, 0 = none), with camera and microphone allowed. */
    static void device(Host host, float signal) {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowWifiManager.setSignalLevelInPercent(signal);
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** Lets the app's clock move on (timeouts and delayed steps run), then runs the app. */
    static void pass(Host host, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.run();
    }

    /** Runs the app, its clock moving on 5 times faster than real time, until the condition holds. */
    static void until(Host host, final Host.Condition condition) {
        host.waitFor(() -> {
            if (condition.holds()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return false;
        });
    }

    /** Taps an icon (R.id.video, audio, ...) of the row of a list that shows this name, as the user does. */
    static void tap(Host host, final ListView list, String name, int icon) {
        host.waitFor(() -> row(list, name) != null);
        row(list, name).findViewById(icon).performClick();
        host.run();
    }

    private static View row(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, name)) {
                return row;
            }
        }
        return null;
    }

    /** Whether a view, or one inside it, shows this text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the video tile that fills the call screen, which shows or hides the call's controls. */
    static void tapFullScreenTile(Host host, DashBoardActivity dashboard) {
        ViewGroup tiles = (ViewGroup) dashboard.findViewById(R.id.oneToOneVideo);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (tiles.getChildAt(i).getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                tiles.getChildAt(i).performClick();
                host.run();
                return;
            }
        }
        throw new AssertionError("no full-screen tile");
    }

    /** Taps OK on the dialog shown under this tag. */
    static void confirm(Host host, DashBoardActivity dashboard, String tag) {
        DialogFragment notice = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run();
    }

    /**
     * The other side answers a call it was rung for (or joins one) and publishes its media; returns
     * the room's answer: the publishers in "result", or "set_room" when nobody publishes yet.
     */
    static JSONObject join(Host host, Peer peer, String login, String room, boolean video, boolean oneToOne) throws Exception {
        peer.command(new JoinGroupOrOneToOne(login, room, video, oneToOne).compile());
        peer.command(new InCall(login).compile());
        JSONObject joined = peer.await(host, message -> message.has("result") || "set_room".equals(message.optString("capv_msg")));
        publish(host, peer);
        return joined;
    }

    /** The other side publishes its stream and waits for the answer. */
    static void publish(Host host, Peer peer) throws Exception {
        peer.command(new LocalOffer(1, OFFER).compile());
        peer.await(host, message -> message.has("result") && message.getJSONObject("result").has("sdpAnswer"));
    }

    /** Makes a group of the admin's account with the given members, each accepting the invitation. */
    static void group(Host host, String name, Peer admin, String adminLogin, Object... membersAndLogins) throws Exception {
        ArrayList<String> jids = new ArrayList<>();
        for (int i = 1; i < membersAndLogins.length; i += 2) {
            jids.add(membersAndLogins[i] + SmackAndGlobalConstants.SERVICE_EXT);
        }
        admin.command(new CreateGroup(name, jids).compile());
        admin.await(host, "create_room_response");
        for (int i = 0; i < membersAndLogins.length; i += 2) {
            Peer member = (Peer) membersAndLogins[i];
            member.await(host, "group_request");
            member.command(new AcceptGroupRequest(name + SmackAndGlobalConstants.GROUP_NAME_EXTENSION,
                    adminLogin + SmackAndGlobalConstants.SERVICE_EXT).compile());
            member.await(host, "accept_room_request_response");
        }
    }

    /** The text of the dialog the app shows, or null when none shows. */
    static String dialog(DashBoardActivity dashboard) {
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                TextView message = (TextView) ((DialogFragment) fragment).getDialog().findViewById(android.R.id.message);
                return message == null ? null : message.getText().toString();
            }
        }
        return null;
    }

    /** A message the backend pushed that has this key (roomstatus, userstatus, ...) or this method. */
    static Peer.Match has(final String keyOrMethod) {
        return message -> message.has(keyOrMethod) || keyOrMethod.equals(message.optString("method"));
    }

    static JSONObject ring(Host host, Peer peer) {
        return peer.await(host, "incommingcall");
    }
}
