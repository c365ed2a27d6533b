/*
 * Installs an APK from a file path passed in by the Unity side, using Unity's current activity for
 * every Android call. installAPK stores the path in shared static state. On API 26 and later, if
 * the app may not install unknown apps, it opens PermissionActivity instead of installing. That
 * activity's result comes back through onActivityResult, which checks the permission again and
 * reuses the stored path, so installAPK must run first. proceedWithInstall hands the file to the
 * system installer. Each failure is reported to the Unity object "ApkInstaller" through
 * OnAppInstallFailed.
 */
package com.synovo.installhelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class APKInstaller {
    private static final String OBJ_NAME = "ApkInstaller";
    private static final String ON_FAILED = "OnAppInstallFailed";
    /**
     * Carries the path across the settings round trip. Only one pending install is held, so a
     * second installAPK call replaces the first path.
     */
    private static String apkPathToInstall;

    public static void installAPK(String apkPath) {
        Log.d("APKInstaller", "installAPK: path :: " + apkPath);
        apkPathToInstall = apkPath;

        Activity activity = activity();

        // canRequestPackageInstalls exists from API 26, so older versions skip the check and
        // install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                Intent intent = new Intent(activity, PermissionActivity.class);
                activity.startActivity(intent);
                // Nothing is installed yet; installing resumes in onActivityResult after the
                // settings screen closes.
                return;
            }
        }

        proceedWithInstall(apkPathToInstall);
    }

    private static Activity activity() {
        return UnityPlayer.currentActivity;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        Activity activity = activity();

        // Other request codes are ignored and no failure message is sent.
        if (requestCode == PermissionActivity.REQUEST_CODE_UNKNOWN_APP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!activity.getPackageManager().canRequestPackageInstalls()) {
                    //not able to get permission
                    UnityPlayer.UnitySendMessage(OBJ_NAME, ON_FAILED, "Install Permission denied!");
                    Log.e("APKInstaller", "Permission not granted to install unknown apps.");
                    return;
                }
            }
            // The decision rests on querying the permission again, not on resultCode.
            proceedWithInstall(apkPathToInstall);
        }
    }

    private static void proceedWithInstall(String apkPath) {

        Activity activity = activity();

        try {
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                UnityPlayer.UnitySendMessage(OBJ_NAME, ON_FAILED, "Something went wrong! Try again.");
                Log.e("APKInstaller", "APK file not found: " + apkPath);
                return;
            }

            Uri apkUri;
            // From API 24, file URIs shared with other apps are refused, so a FileProvider content
            // URI is used. Its authority is the package name plus ".fileprovider", for example
            // com.example.app.fileprovider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
            } else {
                apkUri = Uri.fromFile(apkFile);
            }

            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI it receives.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(installIntent);
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage(OBJ_NAME, ON_FAILED, "Installation failed! Try again.");
            Log.e("APKInstaller", "Install failed: " + e.getMessage());
        }
    }
}
