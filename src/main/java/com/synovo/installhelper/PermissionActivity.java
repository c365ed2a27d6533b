/*
 * Opens the system screen where the user allows this app to install unknown apps, and passes the
 * result back to APKInstaller.
 */
package com.synovo.installhelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class PermissionActivity extends Activity {
    static final int REQUEST_CODE_UNKNOWN_APP = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName())));
        // Launches settings only on first creation, so a recreated activity does not open a second
        // screen.
        if (savedInstanceState == null) startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes itself before forwarding the unchanged result for APKInstaller to act on.
        finish();
        APKInstaller.onActivityResult(requestCode, resultCode, data);
    }
}
