package com.teltalix.hdvideoplayer.VP_activity;

import android.content.Intent;

import com.teltalix.hdvideoplayer.VP_MyApplication;

/**
 * Takes the user out of the locker screens back to the dashboard.
 */
public class AppExitHelper {

    public static void exit() {
        Intent intent = new Intent(VP_MyApplication.appContext, DashBoardActivityVP.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        VP_MyApplication.appContext.startActivity(intent);
    }

    public static void handleBackPressed() {
        exit();
    }
}
