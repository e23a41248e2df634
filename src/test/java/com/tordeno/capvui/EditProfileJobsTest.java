/*
 * Tests, under Robolectric against a real backend, that Alice's profile editor, opened by clicking
 * the dashboard's profile icon, saves edited details and replaces her picture from the gallery or
 * the camera. Setup makes Bob her friend through the backend, so he receives her
 * update_profile_response and get_profile_picture_response messages, which the tests await as
 * proof that each change reached the server. Each test gets a new Host, closed in tearDown along
 * with Bob's connection.
 */
package com.tordeno.capvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.tordeno.capv.webrtc.commands.AcceptFriendRequest;
import com.tordeno.capv.webrtc.commands.AddFriend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile editor opened from the dashboard's profile picture: details and a new picture. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobsTest {

    private Host host;
    private Peer bob;
    private DashBoardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        // Bob, Alice's friend, hears of her changes.
        Peer alice = Peer.login(host.backend, "alice", "secret");
        bob = Peer.login(host.backend, "bob", "pw");
        // Each await blocks until that peer receives the named message type, so the request is
        // seen before it is accepted, and the acceptance is confirmed before Alice's app logs in.
        alice.command(new AddFriend("bob_10048").compile());
        bob.await(host, "friend_request");
        bob.command(new AcceptFriendRequest("alice_10048").compile());
        alice.await(host, "friend_subscribed");
        // Alice's own test connection is closed before the app logs in as her.
        alice.closeBlocking();
        dashboard = host.login("alice", "secret");
        // Waits for both the icon and the firstName saved in SettingPreference, because
        // editProfileDetails expects the editor's fields to be prefilled.
        host.waitFor(() -> dashboard.findViewById(R.id.profile_icon) != null
                && host.app.getSharedPreferences("SettingPreference", 0).getString("firstName", null) != null);
    }

    @After
    public void tearDown() {
        bob.close();
        host.close();
    }

    private EditProfileActivity openEditor() {
        dashboard.findViewById(R.id.profile_icon).performClick();
        // follow runs the app until it opens EditProfileActivity, then starts that activity as the
        // one in front.
        return host.follow(EditProfileActivity.class);
    }

    @Test
    public void editProfileDetails() throws Exception {
        EditProfileActivity editor = openEditor();
        assertEquals("Alice", text(editor, R.id.firstName));
        assertEquals("alice@mail.example", text(editor, R.id.email));
        ((EditText) editor.findViewById(R.id.firstName)).setText("Alicia");
        ((EditText) editor.findViewById(R.id.phoneNUmber)).setText("9876543210");
        editor.findViewById(R.id.save).performClick();
        // Saving finishes the editor, and only then is the broadcast awaited.
        host.waitFor(editor::isFinishing);
        JSONObject updated = bob.await(host, "update_profile_response").getJSONObject("updatedUser");
        assertEquals("alice_10048", updated.getString("userName"));
        // The sent name joins the edited first name with the unchanged last name: "Alicia" and
        // "Smith" give "Alicia Smith".
        assertEquals("Alicia Smith", updated.getString("name"));
        host.waitFor(() -> "UserProfile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The edited phone number is also kept locally under "mobile".
        assertEquals("9876543210", host.app.getSharedPreferences("SettingPreference", 0).getString("mobile", null));
    }

    @Test
    public void changeProfilePictureFromGallery() throws Exception {
        EditProfileActivity editor = openEditor();
        editor.findViewById(R.id.uploadPhoto).performClick();
        // The gallery is reached through a chooser, and the picked picture comes back as a file
        // Uri.
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The gallery hands back the picture the user picked.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertNewPicture(editor);
    }

    @Test
    public void changeProfilePictureWithCamera() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditProfileActivity editor = openEditor();
        editor.findViewById(R.id.takePhoto).performClick();
        // The camera result carries only a 160x120 bitmap in the "data" extra, not a file.
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app hands back its thumbnail of the photo taken.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        assertNewPicture(editor);
    }

    /** The editor hands the picture to the dashboard, which uploads it and shows it in its header. */
    private void assertNewPicture(EditProfileActivity editor) throws Exception {
        assertTrue(editor.isFinishing());
        // Robolectric does not deliver the finished editor's result by itself, so the editor's
        // result code and intent are handed to the dashboard here.
        shadowOf(dashboard).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        JSONObject picture = bob.await(host, "get_profile_picture_response");
        assertEquals("alice_10048", picture.getString("userName"));
        final ImageView icon = (ImageView) dashboard.findViewById(R.id.profile_icon);
        // Either source, 200 or 160 pixels wide, must end up as a 70-pixel-wide icon, so this
        // check shows the dashboard rescaled the new picture and displays it.
        host.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 70);
        // The picture is also stored on disk under the user's name.
        assertTrue(new File(host.app.getDir("profileImages", 0), "alice_10048").length() > 0);
    }

    private File picture() throws Exception {
        File file = new File(host.app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real JPEG is written so the returned Uri points to a decodable image.
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
