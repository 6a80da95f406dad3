/*
 * Sets up process-wide state when the application starts: static handles to the context, two
 * preference stores, a main-thread Handler, and the screen size and density. It then applies
 * first-run theme colors and initializes the shared ImageLoader. Other code reads these statics,
 * so until onCreate has run they hold their defaults: null, 1.0f or an empty Point.
 */
package com.teltalix.hdvideoplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import themehelper.ColorUtils;

public class VP_MyApplication extends Application {
    public static float density = 1.0f;
    public static SharedPreferences defaultPrefs;
    public static SharedPreferences equalizerPrefs;
    public static Context appContext;
    public static volatile Handler mainHandler = null;
    public static   String prefName = "myPref";
    public static Point screenSize = new Point();

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        equalizerPrefs = appContext.getSharedPreferences("VP_Equalizers", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();

        // Apply the default theme colors only the first time the app starts.
        boolean alreadyConfigured = false;
        SharedPreferences themePreference = getSharedPreferences("[[kabouzeid_app-theme-helper]]", Context.MODE_PRIVATE);
        // The stored version defaults to -1. On the first launch, with currentVersion 1, the test
        // 1 <= -1 is false, so 1 is stored and the colors are applied. Later launches find 1 <= 1
        // and skip them. Raising currentVersion would apply the defaults once more.
        int themeVersion = themePreference.getInt("is_configured_version", -1);
        int currentVersion = 1;
        if (currentVersion <= themeVersion) {
            alreadyConfigured = true;
        } else {
            // commit writes synchronously, so the marker is saved before the theme is edited.
            themePreference.edit().putInt("is_configured_version", currentVersion).commit();
        }
        if (!alreadyConfigured) {
            ColorUtils themeEditor = ColorUtils.editTheme(this);
            themeEditor.primaryColorRes(R.color.md_black_1000);
            themeEditor.accentColorRes(R.color.md_light_blue_A400);
            themeEditor.commit();
        }
        // Bound to the main looper so code on any thread can post work to the UI thread.
        mainHandler = new Handler(appContext.getMainLooper());
        // If the window service or display is missing, or getSize throws, screenSize keeps its
        // previous value, which is (0, 0) on first start.
        try {
            WindowManager windowManager = (WindowManager) appContext.getSystemService("window");
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getSize(screenSize);
                }
            }
        } catch (Exception e) {
        }
        density = appContext.getResources().getDisplayMetrics().density;
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        DisplayImageOptions.Builder builderImage = new DisplayImageOptions.Builder();
        builderImage.cacheInMemory(true);
        builderImage.resetViewBeforeLoading(true);
        builderImage.showImageOnFail(R.drawable.v_nophotos);
        builderImage.showImageForEmptyUri(R.drawable.v_nophotos);
        builderImage.delayBeforeLoading(0);
        builder.defaultDisplayImageOptions(builderImage.build());
        // Decoded images kept in the memory cache are limited to 480 by 800 pixels, and up to five
        // threads load images at once.
        builder.memoryCacheExtraOptions(480, 800);
        builder.threadPoolSize(5);
        imageLoader.init(builder.build());
    }
}
