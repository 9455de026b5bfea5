package com.dradator.sqseller.common;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradator.sqseller.widgets.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: a loading dialog, status bar helpers and the runtime permissions a
 * screen lists in requestPermissions().
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult only checks results that carry this code.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 0x100;

    protected LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so subclasses can use it only after super.onCreate().
        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * false lays the content out under the status bar; true keeps it below.
     */
    protected void flagBarTint(boolean tint) {
        getWindow().getDecorView().setSystemUiVisibility(tint ? View.SYSTEM_UI_FLAG_VISIBLE
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    protected void setStatusBarColor(int color) {
        // setStatusBarColor shows no colour while the translucent flag is set or the
        // bar-background flag is missing. Needs API 21.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    /**
     * The runtime permissions this screen needs; none by default.
     */
    public String[] requestPermissions() {
        return new String[0];
    }

    /**
     * Called once every permission of requestPermissions() is granted.
     */
    protected void acceptPermissions() {
    }

    /**
     * Asks for the permissions not granted yet; with none missing, acceptPermissions() runs at once.
     */
    protected void checkPermission() {
        List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            acceptPermissions();
        } else {
            // Only the missing permissions are asked for, all in one request.
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission is checked again instead of reading grantResults. acceptPermissions()
        // runs only when all are held, and a partial grant calls nothing.
        if (requestCode == REQUEST_PERMISSIONS_CODE && deniedPermissions().isEmpty()) {
            acceptPermissions();
        }
    }

    /**
     * The permissions from requestPermissions() not yet granted, in their listed order. Empty when
     * all are held.
     */
    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : requestPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
