/*
 * Robolectric tests that start the app through Host and move through the login screen's layouts by
 * clicking its buttons and filling its fields. Each outcome is checked by some of three means: the
 * latest toast, which activity Host follows to next (or that none started), and whether a Peer can
 * sign in to the backend with the credentials the flow produced. Users are added to the backend by
 * each test as needed. Sign-ups use fillRegistration's fixed data, so their password is known.
 */
package com.tordeno.capvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.webrtc.commands.GetUserDetails;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs of the login screen and the dashboard's logout, as a user runs them against
 * the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A new Host is created in setUp for each test and closed in tearDown.
     */
    private Host host;

    @Before
    public void setUp() {
        // No users are added here; each test adds the ones it needs.
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void registerANewAccountAndLandOnTheDashboard() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.signUp).performClick();
        // Clicking signUp reveals the registration layout, and the fields are filled only once it
        // is shown.
        host.waitFor(() -> login.findViewById(R.id.signUpLayout).isShown());
        fillRegistration(login, "carol.k");
        login.findViewById(R.id.register).performClick();

        // A successful registration lands on the dashboard. The Peer login with fillRegistration's
        // password then shows the account really exists in the backend.
        host.follow(DashBoardActivity.class);
        assertTrue(ShadowToast.showedToast("User successfully registered"));
        Peer.login(host.backend, "carol.k", "Secret1!").closeBlocking();
    }

    @Test
    public void registeringATakenNameIsRefused() {
        // An existing account with the same user name but different details must block the
        // sign-up.
        host.backend.addUser("carol.k", "other1!A", "Carol Knight", "knight@mail.example");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.signUp).performClick();
        host.waitFor(() -> login.findViewById(R.id.signUpLayout).isShown());
        fillRegistration(login, "carol.k");
        login.findViewById(R.id.register).performClick();

        host.waitFor(() -> "User already exist".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the sign-up layout stays open and no other activity is started.
        assertTrue(login.findViewById(R.id.signUpLayout).isShown());
        assertNull(host.followAny());
    }

    @Test
    public void logInWithNameAndPassword() {
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");

        // The name is typed as "Alice" while the account is "alice"; the login still succeeds and
        // stores "alice_10048" as UserName.
        DashBoardActivity dashboard = host.login("Alice", "secret");

        host.waitFor(() -> dashboard.findViewById(R.id.contactsList).isShown());
        assertEquals("alice_10048", host.app.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE)
                .getString("UserName", null));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        LoginActivity login = loginScreen();
        // The login button first opens the login layout that holds the name and password fields.
        login.findViewById(R.id.login).performClick();
        type(login, R.id.username, "alice");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.loginButton).performClick();

        host.waitFor(() -> "Please contact your local admin / verify userName and Password"
                .equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays and nothing is started.
        assertFalse(login.isFinishing());
        assertNull(host.followAny());
        // so the next start opens the login screen again
        assertTrue(host.app.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE).getBoolean("Logout", false));
    }

    @Test
    public void rememberMeFillsTheLoginScreenNextTime() {
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login).performClick();
        type(login, R.id.username, "alice");
        type(login, R.id.password, "secret");
        // Remember is ticked before logging in, so the credentials are saved for the next start.
        login.findViewById(R.id.remember).performClick();
        login.findViewById(R.id.loginButton).performClick();
        host.follow(DashBoardActivity.class);

        // A new LoginActivity pre-fills both fields from what was saved.
        Activity next = host.start(new Intent(host.app, LoginActivity.class));
        assertEquals("alice", ((EditText) next.findViewById(R.id.username)).getText().toString());
        assertEquals("secret", ((EditText) next.findViewById(R.id.password)).getText().toString());

        // ticked and unticked again: the saved login is gone
        next.findViewById(R.id.remember).performClick();
        // The second click unticks it again, and that clears the saved login, so the next screen
        // comes up with empty fields.
        next.findViewById(R.id.remember).performClick();
        Activity after = host.start(new Intent(host.app, LoginActivity.class));
        assertEquals("", ((EditText) after.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((EditText) after.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void forgotPasswordMailsANewOne() throws Exception {
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.forgotPassword).performClick();
        host.waitFor(() -> login.findViewById(R.id.forgotPassWordLayout).isShown());
        type(login, R.id.forgotPasswordName, "alice");
        login.findViewById(R.id.submitPassword).performClick();

        // After the mail is sent, the screen returns to the login layout.
        host.waitFor(() -> "Password send to your mail".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.loginLayout).isShown());
        // The first mail the backend recorded is addressed to Alice's email. Her new password is
        // the text after its last space, trimmed, and signing in with it proves it works.
        String mail = host.backend.mails().get(0);
        assertTrue(mail.startsWith("To: alice@mail.example"));
        Peer.login(host.backend, "alice", mail.substring(mail.lastIndexOf(' ') + 1).trim()).closeBlocking();
    }

    @Test
    public void facebookLoginRegistersTheAccountAndOpensTheDashboard() throws Exception {
        LoginActivity login = loginScreen();
        // The social button alone registers an account and opens the dashboard. Its backend
        // password is the local user id followed by "@fb".
        login.findViewById(R.id.facebook_login_button).performClick();

        host.follow(DashBoardActivity.class);
        Peer.login(host.backend, LoginManager.LOCAL_USER_ID, LoginManager.LOCAL_USER_ID + "@fb").closeBlocking();
    }

    @Test
    public void googleLoginRegistersTheAccountAndOpensTheDashboard() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.google_sign_in_button).performClick();
        ShadowActivity screen = shadowOf(login);
        // The starts before it (the splash screen's) are on the same record.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The polling keeps taking the next started activity and skips earlier starts until the
        // sign-in activity appears, then keeps that one in the one-element array.
        host.waitFor(() -> {
            ShadowActivity.IntentForResult next = screen.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(SignInHubActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // Google's sign-in screen answers for its account; the app gets its result.
        ShadowActivity.IntentForResult signIn = started[0];
        // Builds the sign-in activity from the captured intent. Its result code and intent are
        // then handed to the login screen's onActivityResult under the original request code.
        SignInHubActivity google = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        screen.callOnActivityResult(signIn.requestCode, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());

        host.follow(DashBoardActivity.class);
        // The account's password is its id plus "@gplus". Its stored first and last names must be
        // the given and family names of the local sign-in account.
        Peer account = Peer.login(host.backend, SignInHubActivity.LOCAL_ACCOUNT_ID, SignInHubActivity.LOCAL_ACCOUNT_ID + "@gplus");
        account.command(new GetUserDetails().compile());
        JSONObject details = account.await(host, "get_user_details_response").getJSONObject("userDetails");
        assertEquals(SignInHubActivity.LOCAL_ACCOUNT_GIVEN_NAME, details.getString("firstName"));
        assertEquals(SignInHubActivity.LOCAL_ACCOUNT_FAMILY_NAME, details.getString("lastName"));
        account.closeBlocking();
    }

    @Test
    public void logoutFromTheHeaderIconOrTheSettingsListGoesBackToLogin() {
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        DashBoardActivity dashboard = host.login("alice", "secret");
        // The settings icon exists only once the dashboard has finished loading.
        host.waitFor(() -> dashboard.findViewById(R.id.settings) != null);

        // The header's logout icon asks the same question; cancel keeps the user logged in.
        dashboard.findViewById(R.id.logout).performClick();
        host.run();
        // The confirmation is a dialog fragment tagged "Logout"; the negative button is clicked to
        // cancel it.
        DialogFragment asked = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("Logout");
        ((AlertDialog) asked.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run();
        assertFalse(dashboard.isFinishing());

        dashboard.findViewById(R.id.settings).performClick();
        host.run();
        ListView settings = (ListView) dashboard.findViewById(R.id.settingsList);
        assertTrue(settings.isShown());
        ListAdapter actions = settings.getAdapter();
        // Row views are built from the adapter, and the one whose action text reads "Logout" is
        // clicked.
        for (int i = 0; i < actions.getCount(); i++) {
            View row = actions.getView(i, null, settings);
            if (((TextView) row.findViewById(R.id.action)).getText().toString().equals("Logout")) {
                row.performClick();
            }
        }
        host.run();
        // The same tagged dialog is shown again, and this time the positive button confirms.
        DialogFragment question = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("Logout");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming goes to the login screen and finishes the dashboard. It also sets the Logout
        // flag and, 500 ms later, the socket is found closed.
        host.follow(LoginActivity.class);
        assertTrue(dashboard.isFinishing());
        assertTrue(host.app.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE).getBoolean("Logout", false));
        host.runFor(500);
        assertFalse(WebSocketMesseger.getWebSocket().getConnection().isOpen());
    }

    private LoginActivity loginScreen() {
        // Starts the app and follows it to the login screen, returning that activity.
        host.launch();
        return host.follow(LoginActivity.class);
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void fillRegistration(Activity activity, String userName) {
        type(activity, R.id.registerUsername, userName);
        // The same password goes in both password fields; it is the one the registration test
        // later signs in with.
        type(activity, R.id.signUp_password, "Secret1!");
        type(activity, R.id.confirmPassword, "Secret1!");
        type(activity, R.id.first_name, "Carol");
        type(activity, R.id.last_name, "King");
        type(activity, R.id.email, "carol@mail.example");
        type(activity, R.id.mobile, "5550101234");
    }
}
