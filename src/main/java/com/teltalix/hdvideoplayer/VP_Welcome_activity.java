/*
 * Welcome screen whose button opens the dashboard once read and write storage permissions are
 * held. It uses the same request, rationale and settings-hint flow as the start screen, under code
 * 2000. Its result handler also reacts to code 4: if the first result was denied and read access
 * is still missing, it asks again for read access alone under code 1. Neither branch handles the
 * answer to code 1.
 */
package com.teltalix.hdvideoplayer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teltalix.hdvideoplayer.VP_activity.DashBoardActivityVP;

import java.util.ArrayList;
import java.util.HashMap;

public class VP_Welcome_activity extends AppCompatActivity {
    public static final int defaultIndex = 0;

    /**
     * Returns true when both storage permissions are held. Otherwise it requests only the missing
     * ones under code 2000 and returns false; the answer arrives in onRequestPermissionsResult.
     */
    public static boolean checkStoragePermissions(VP_Welcome_activity activity) {
        int writePermission = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readPermission = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        if (writePermission != 0) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (readPermission != 0) {
            listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, (String[]) listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2000);
        return false;
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String settingsHint = "Go to settings and enable permissions";
        String okLabel = "OK";
        String writeStorage = "android.permission.WRITE_EXTERNAL_STORAGE";
        String cancelLabel = "Cancel";
        String readStorage = "android.permission.READ_EXTERNAL_STORAGE";
        String rationale = "Permission required for this app";
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 4 goes to the else branch at the end. Only 2000 is handled inside this block, and
        // any other code, including 1, is ignored.
        if (requestCode != 4) {
            if (requestCode == 2000) {
                HashMap<String, Integer> perms = new HashMap<>();
                // Preset to granted so a permission left out of the request because it was already
                // held still passes the check. For example, if only WRITE was requested and
                // denied, WRITE maps to -1 and READ stays 0, so the dashboard does not open.
                perms.put(writeStorage, PackageManager.PERMISSION_GRANTED);
                perms.put(readStorage, PackageManager.PERMISSION_GRANTED);
                // Empty arrays mean the request was cancelled; nothing happens and the button can
                // be pressed again.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], Integer.valueOf(grantResults[i]));
                    }
                    if (perms.get(writeStorage) == PackageManager.PERMISSION_GRANTED && perms.get(readStorage) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(this, DashBoardActivityVP.class));
                        return;
                    }
                    // When Android would show rationale for neither permission, the user is
                    // pointed to settings instead of being asked again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, writeStorage) || ActivityCompat.shouldShowRequestPermissionRationale(this, readStorage)) {
                        // Positive button asks for the permissions again.
                        DialogInterface.OnClickListener diListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // -1 is DialogInterface.BUTTON_POSITIVE; Cancel just closes the
                                // dialog.
                                if (which == -1) {
                                    VP_Welcome_activity.checkStoragePermissions(VP_Welcome_activity.this);
                                }
                            }
                        };
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setMessage(rationale);
                        alertDialog.setPositiveButton(okLabel, diListener);
                        alertDialog.setNegativeButton(cancelLabel, diListener);
                        alertDialog.create().show();
                        return;
                    }
                    Toast.makeText(this, settingsHint, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED && checkSelfPermission(readStorage) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{readStorage}, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_activity_welcome);
        ((Button) findViewById(R.id.welcome)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                // Below API 23, permissions are granted at install, so the dashboard opens at
                // once. On newer devices it opens here only if checkStoragePermissions returns
                // true; otherwise the result handler decides.
                if (Build.VERSION.SDK_INT < 23) {
                    intent = new Intent(VP_Welcome_activity.this, DashBoardActivityVP.class);
                } else if (VP_Welcome_activity.checkStoragePermissions(VP_Welcome_activity.this)) {
                    intent = new Intent(VP_Welcome_activity.this, DashBoardActivityVP.class);
                } else {
                    return;
                }
                VP_Welcome_activity.this.startActivity(intent);
            }
        });
    }
}
