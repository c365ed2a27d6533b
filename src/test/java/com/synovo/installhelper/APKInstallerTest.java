/*
 * Drives APKInstaller.installAPK under Robolectric, with the game activity set as
 * UnityPlayer.currentActivity and the package manager told whether install requests are allowed.
 * Each case checks one of two outcomes: either an install intent for the APK was started from the
 * game, or a failure message reached Unity through the logged UnitySendMessage call. The
 * permission path starts PermissionActivity from the intent the game launched, recreates it, and
 * then feeds back a settings result. ShadowLog keeps its entries between calls, so each read of a
 * message must clear the log.
 */
package com.synovo.installhelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class APKInstallerTest {
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The file must exist, because the same path with ".gone" appended is expected to fail.
     */
    private final String apk = System.getProperty("user.dir") + "/target/app.apk";

    private void install(boolean allowed, String path) {
        UnityPlayer.currentActivity = game;
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(allowed);
        APKInstaller.installAPK(path);
    }

    private void assertUnityHeard(String message) {
        assertNull(shadowOf(game).getNextStartedActivity());
        // Only the first Unity log entry is read, so clearing the log below keeps the next call's
        // message at index 0.
        assertEquals("ApkInstaller.OnAppInstallFailed(" + message + ")", ShadowLog.getLogsForTag("Unity").get(0).msg);
        ShadowLog.clear();
    }

    private void assertInstallerStarted() {
        // Flags 0x10000001 are FLAG_ACTIVITY_NEW_TASK plus FLAG_GRANT_READ_URI_PERMISSION.
        assertEquals("content://com.synovo.installhelper.fileprovider/root" + apk
                + "#Intent;type=application/vnd.android.package-archive;launchFlags=0x10000001;end", shadowOf(game).getNextStartedActivity().toUri(0));
    }

    @Test
    public void installsWhenAllowedOrTellsUnity() {
        install(true, apk);
        assertInstallerStarted();
        install(true, apk + ".gone");
        assertUnityHeard("Something went wrong! Try again.");
        // From here, startActivity throws when nothing resolves the intent, so the real APK now
        // fails with a different message.
        shadowOf(game.getApplication()).checkActivities(true);
        install(true, apk);
        assertUnityHeard("Installation failed! Try again.");
    }

    private void answerPermission(boolean allowed) {
        install(false, apk);
        var started = shadowOf(game).getNextStartedActivity();
        var screen = Robolectric.buildActivity(PermissionActivity.class, started).setup();
        var asked = shadowOf(screen.get()).getNextStartedActivityForResult();
        shadowOf(game).clearNextStartedActivities();
        var permission = screen.recreate().get();
        // The recreated screen must not open the settings request a second time.
        assertNull(shadowOf(permission).getNextStartedActivity());
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("package:com.synovo.installhelper#Intent;action=android.settings.MANAGE_UNKNOWN_APP_SOURCES;end", asked.intent.toUri(0));
        assertEquals(1234, asked.requestCode);
        // The permission is set before the result is delivered, so PermissionActivity decides from
        // the state at result time.
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(allowed);
        shadowOf(permission).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(permission.isFinishing());
    }

    @Test
    public void asksForPermissionThenInstallsOrTellsUnity() {
        answerPermission(false);
        assertUnityHeard("Install Permission denied!");
        answerPermission(true);
        assertInstallerStarted();
    }
}
