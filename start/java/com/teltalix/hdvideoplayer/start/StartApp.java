/*
 * Runs as a JUnit test to walk the app's first two screens. It installs media and permissions,
 * looks up the launcher activity through the package manager and builds it. It then clicks the
 * first visible view that has a click listener and builds whatever activity that click started,
 * using that same intent. show is called for each screen: it flushes the main looper, draws the
 * decor view into a PNG numbered by the screens counter, and prints every visible non-empty text.
 */
package com.teltalix.hdvideoplayer.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalix.hdvideoplayer.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a user would: media in storage, storage permissions
 * granted, the launcher screen opened and its start button pressed. Each screen reached is
 * saved as target/screens/N-Name.png and its visible texts are printed.
 * Run: mvn -B test -Dtest=StartApp [-Dmedia=/path/to/a/folder/of/media]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counts the screens saved by show; it starts at 0 and is pre-incremented, so the files are
     * numbered 1, 2 and so on.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // Native graphics look up their buffer classes once; done here on the main thread, the
        // image loaders' threads find them ready.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // Uses the folder given by the media system property, or the bundled samples when the
        // property is not set.
        HostDevice.install(new File(System.getProperty("media", HostDevice.SAMPLES.getPath())));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Takes the first activity that answers the launcher intent; if none answers, get(0)
        // throws.
        Class<?> first = Class.forName(entries.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(first.asSubclass(Activity.class)).setup().get();
        show(activity);
        // Clicks the first clickable view found depth-first; if there is none, findClickable gives
        // null and this call fails.
        findClickable(activity.getWindow().getDecorView()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Builds the started activity with the same intent, so any extras the click set reach it.
        show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    private void show(Activity activity) throws Exception {
        // Runs pending main-looper tasks before drawing, so posted work such as loaded lists
        // appears in the image.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The size comes from the layout done by setup; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the launcher screen is saved as 1-<its class name>.png and the next screen
        // as 2-<its class name>.png.
        File png = new File(dir, ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Skips hidden views and empty texts, so only what a user would see is printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View findClickable(View view) {
        // The check runs before the children are visited, so a parent with a listener is chosen
        // over its children.
        if (view.hasOnClickListeners() && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
