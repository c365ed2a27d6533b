/*
 * Runs the permission path by hand, with the APK path taken from the "apk" system property and the
 * answer taken from "allow". It starts with install permission denied, builds PermissionActivity
 * from the intent the game started, and then returns RESULT_OK to its settings request. After that
 * it prints every activity the game started, and Unity messages appear on stdout through
 * ShadowLog.stream.
 */
package com.synovo.installhelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        var packageManager = shadowOf(game.getPackageManager());
        packageManager.setCanRequestPackageInstalls(false);
        UnityPlayer.currentActivity = game;
        APKInstaller.installAPK(System.getProperty("apk"));
        var started = shadowOf(game).getNextStartedActivity();
        var permission = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        packageManager.setCanRequestPackageInstalls(Boolean.getBoolean("allow"));
        shadowOf(permission).receiveResult(shadowOf(permission).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Drains the queue of started intents, ending when it returns null.
        while ((started = shadowOf(game).getNextStartedActivity()) != null) {
            System.out.println("Started: " + started.getAction() + " " + started.toUri(0));
        }
    }
}
