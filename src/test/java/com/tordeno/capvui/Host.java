package com.tordeno.capvui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.tordeno.capv.db.daos.FriendsDataSource;
import com.tordeno.capv.db.daos.GroupChatDataSource;
import com.tordeno.capv.db.daos.GroupChatOffLineDataSource;
import com.tordeno.capv.db.daos.GroupDataSource;
import com.tordeno.capv.db.daos.NotificationDataSource;
import com.tordeno.capv.db.daos.OneToOneChatDataSource;
import com.tordeno.capv.db.daos.OneToOneChatOffLIneDataSource;
import com.tordeno.capv.db.daos.UsersDataSource;
import com.tordeno.capv.db.helpers.FriendsDBHelper;
import com.tordeno.capv.db.helpers.GroupChatDBhelper;
import com.tordeno.capv.db.helpers.GroupChatOffLineDBHelper;
import com.tordeno.capv.db.helpers.GroupDBHelper;
import com.tordeno.capv.db.helpers.NotificationDBhelper;
import com.tordeno.capv.db.helpers.OneToOneChatDBHelper;
import com.tordeno.capv.db.helpers.OneToOneChatOffLineDBHelper;
import com.tordeno.capv.db.helpers.UsersDBHelper;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.utilities.CipherEncryptionAndDecryption;
import com.tordeno.capv.webrtc.WebRtcClient;
import com.tordeno.capv.wrapper.CapV;

import org.java_websocket.client.WebSocketClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import capv.backend.Backend;

/**
 * Does the Android host's part for the app under Robolectric, as a device would: starts the
 * replacement backend and points the app's settings at it, creates the app's service when the app
 * binds or starts it, starts each activity the app opens and finishes what the app finishes. The
 * app's background threads and sockets are real, so waiting means running the main looper until a
 * condition holds.
 */
public class Host {

    public interface Condition {
        boolean holds();
    }

    public final Backend backend;
    public final Application app;
    private ServiceController<CapVService> service;
    private int bindsSeen;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> behind = new HashSet<>();

    public Host() {
        this(new Backend(0));
    }

    public Host(Backend backend) {
        freshProcess();
        // A new process has an empty AsyncTask queue: let the last test's queued tasks finish first.
        final CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                drained.countDown();
            }
        });
        try {
            drained.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        this.backend = backend;
        backend.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).edit()
                .putString("configUrl", backend.configUrl())
                .putString("inviteUrl", backend.url() + "/comtryit/sendInvite")
                .putString("tryItInviteUrl", backend.url() + "/comtryit/sendInvite")
                .putString("mediaServerUrl", backend.url() + "/videos/")
                .commit();
        // bindService(BIND_AUTO_CREATE) creates the service and hands its binder to the app.
        service = Robolectric.buildService(CapVService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CapVService.class), service.get().onBind(new Intent(app, CapVService.class)));
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    /**
     * From the launcher to the dashboard as a user does: the splash screen opens the login
     * screen, where the user types the name and password of an account the backend has.
     */
    public DashBoardActivity login(String userName, String password) {
        launch();
        LoginActivity login = follow(LoginActivity.class);
        login.findViewById(R.id.login).performClick();
        ((EditText) login.findViewById(R.id.username)).setText(userName);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return follow(DashBoardActivity.class);
    }

    /** Starts an activity as the system would for this intent, and makes it the one in front. */
    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent);
            for (ActivityController<? extends Activity> shown : activities) {
                if (!shown.get().isFinishing() && behind.add(shown)) {
                    shown.pause().stop();
                }
            }
            activities.add(next);
            next.setup();
            return next.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity in front: the last started one that isn't finishing. */
    public Activity front() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i).get();
            }
        }
        return null;
    }

    /** Runs the app until it opens an activity of this type, and starts it. */
    public <T extends Activity> T follow(final Class<T> type) {
        final Intent[] opened = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(type.getName())) {
                    opened[0] = next;
                }
                return opened[0] != null;
            }
        });
        return type.cast(start(opened[0]));
    }

    /** The next activity the app opened, started, or null when it opened none. */
    public Activity followAny() {
        run();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : start(next);
    }

    /** Runs the main looper, hands started-service intents to the service and drops finished activities. */
    public void run() {
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records each bindService as a started service too: those aren't starts.
        int binds = shadowOf(app).getBoundServiceConnections().size() + shadowOf(app).getUnboundServiceConnections().size();
        int notStarted = binds - bindsSeen;
        bindsSeen = binds;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (notStarted > 0 && started.getExtras() == null) {
                notStarted--;
                continue;
            }
            service.withIntent(started).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean frontFinished = false;
        for (ActivityController<? extends Activity> shown : new ArrayList<>(activities)) {
            if (shown.get().isFinishing() && !shown.get().isDestroyed()) {
                frontFinished |= !behind.contains(shown);
                (behind.contains(shown) ? shown : shown.pause().stop()).destroy();
            }
        }
        // The screen behind a finished one comes back to the front, unless the app opens another.
        for (int i = activities.size() - 1; frontFinished && i >= 0; i--) {
            ActivityController<? extends Activity> shown = activities.get(i);
            if (!shown.get().isFinishing()) {
                if (shadowOf(app).peekNextStartedActivity() == null && behind.remove(shown)) {
                    shown.restart().resume();
                }
                break;
            }
        }
    }

    public void waitFor(Condition condition) {
        waitFor(condition, 30000);
    }

    public void waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            run();
            if (condition.holds()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run for a while with nothing to wait for. */
    public void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Each test is a new process on a device, but Robolectric keeps the app's classes loaded
     * between tests: their process-wide singletons are dropped here.
     */
    private static void freshProcess() {
        try {
            for (Class<?> type : new Class<?>[]{CapV.class, WebSocketMesseger.class, CapVService.class,
                    CipherEncryptionAndDecryption.class,
                    FriendsDataSource.class, FriendsDBHelper.class, GroupDataSource.class, GroupDBHelper.class,
                    GroupChatDataSource.class, GroupChatDBhelper.class, GroupChatOffLineDataSource.class,
                    GroupChatOffLineDBHelper.class, NotificationDataSource.class, NotificationDBhelper.class,
                    OneToOneChatDataSource.class, OneToOneChatDBHelper.class, OneToOneChatOffLIneDataSource.class,
                    OneToOneChatOffLineDBHelper.class, UsersDataSource.class, UsersDBHelper.class}) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                            && !field.getType().isEnum() && field.getType() != String.class) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            CipherEncryptionAndDecryption.key = null;
            CipherEncryptionAndDecryption.initVector = null;
            CapVService.userNameOfChat = null;
            CapVService.groupNameOfChat = null;
            CapVService.userNameOfNotification = null;
            CapVService.groupNameOfNotification = null;
            WebSocketMesseger.roomId = "";
            WebRtcClient.isAudioMuted = false;
            WebRtcClient.isVideoMuted = false;
            CapV.videoMode = true;
            Field callTask = CapV.class.getDeclaredField("videoOrAudioCallTasks");
            callTask.setAccessible(true);
            callTask.set(null, CapV.VideoOrAudioCallTasks.NONE);
            for (String flag : new String[]{"activityVisible", "activityCreated"}) {
                Field field = CapVApplication.class.getDeclaredField(flag);
                field.setAccessible(true);
                field.setBoolean(null, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The Home key: the app's screens are paused and stopped, the app runs on behind them. */
    public void home() {
        for (ActivityController<? extends Activity> shown : activities) {
            if (!shown.get().isFinishing() && behind.add(shown)) {
                shown.pause().stop();
            }
        }
        run();
    }

    public void close() {
        // The process ends with the test: nothing may reconnect once the backend stops.
        app.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE).edit().putBoolean("Logout", true).commit();
        service.get().removeBackGroundTasks();
        WebSocketClient socket = WebSocketMesseger.getWebSocket();
        if (socket != null) {
            socket.close();
        }
        service.destroy();
        backend.stop();
    }
}
