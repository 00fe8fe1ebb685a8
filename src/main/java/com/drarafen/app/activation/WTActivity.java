/*
 * Hosts the welcome layout and hands permission results to PermissionManager, through which the
 * activation fragment requests camera access.
 */
package com.drarafen.app.activation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drarafen.id.sdk.permission.PermissionManager;

public class WTActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493035);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
