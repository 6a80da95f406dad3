/*
 * Base activity that applies the app style and a gradient window background picked by an index
 * stored in the "theme" shared preferences, and releases a ThemeResourceHolder on destroy.
 * onCreate sets the fixed Phonograph style before super.onCreate, then colors the status bar, runs
 * ActivityStyler and finally applyGradientTheme. applyGradientTheme is static and takes any
 * Activity with an index. Because the gradient step runs last, its transparent status and
 * navigation bar colors replace the status bar color set just before it.
 */
package app.player.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.player.AppPreferences;
import androidx.appcompat.app.AppCompatActivity;

import themehelper.ColorUtils;
import com.teltalix.hdvideoplayer.R;
import theme.ThemeResourceHolder;
import ui.ActivityStyler;

public class ThemedActivity extends AppCompatActivity {
    /**
     * Created per activity instance; onDestroy releases it before the superclass teardown.
     */
    public ThemeResourceHolder resourceHolder = new ThemeResourceHolder();

    @Override
    @SuppressLint("NewApi")
    public void onCreate(final Bundle savedInstanceState) {
        // The stored general_theme value, defaulting to light, is read but has no effect on the
        // style chosen below.
        AppPreferences.getInstance(this).prefs.getString("general_theme", "light");
        // setTheme has to come before super.onCreate so the style is in place when AppCompat sets
        // up the window and inflates views.
        setTheme(R.style.Theme_Phonograph);
        super.onCreate(savedInstanceState);
        // On Lollipop and later applyGradientTheme below overwrites this color with transparent,
        // so this value does not survive onCreate there.
        this.getWindow().setStatusBarColor(ColorUtils.getStatusBarColor(this));
        ActivityStyler.apply(this);
        SharedPreferences themePrefs = getSharedPreferences("theme", Context.MODE_PRIVATE);
        // Index 1 is the fallback when no pos has been saved, giving v_gradient_theme_1, the same
        // drawable the switch's default uses.
        applyGradientTheme(this, themePrefs.getInt("pos", 1));

    }


    /**
     * Maps themePos to one gradient drawable and makes it the window background behind transparent
     * system bars; below Lollipop (API 21) it does nothing and the window keeps its theme
     * background. Indices 0 to 9, 11 to 24 and 26 to 32 pick the drawable with the same number, 25
     * picks v_gradient_theme_10, and any value with no case gets v_gradient_theme_1, e.g. 33 or
     * -1.
     */
    @SuppressLint("ResourceType")
    public static void applyGradientTheme(final Activity context, final int themePos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = context.getWindow();
            // Always reassigned by the switch, since the default case covers every unmatched
            // index.
            Drawable background = null;
            // Position 10 has no case of its own and falls back to the default
            switch (themePos) {
                case 0:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme);
                    break;
                case 1:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_1);
                    break;
                case 2:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_2);
                    break;
                case 3:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_3);
                    break;
                case 4:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_4);
                    break;
                case 5:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_5);
                    break;
                case 6:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_6);
                    break;
                case 7:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_7);
                    break;
                case 8:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_8);
                    break;
                case 9:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_9);
                    break;
                case 11:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_11);
                    break;
                case 12:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_12);
                    break;
                case 13:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_13);
                    break;
                case 14:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_14);
                    break;
                case 15:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_15);
                    break;
                case 16:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_16);
                    break;
                case 17:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_17);
                    break;
                case 18:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_18);
                    break;
                case 19:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_19);
                    break;
                case 20:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_20);
                    break;
                case 21:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_21);
                    break;
                case 22:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_22);
                    break;
                case 23:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_23);
                    break;
                case 24:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_24);
                    break;
                case 25:
                    // Index 25 is the only path to the theme_10 drawable; there is no
                    // v_gradient_theme_25 lookup.
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_10);
                    break;
                case 26:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_26);
                    break;
                case 27:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_27);
                    break;
                case 28:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_28);
                    break;
                case 29:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_29);
                    break;
                case 30:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_30);
                    break;
                case 31:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_31);
                    break;
                case 32:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_32);
                    break;
                // Catches every index outside 0 to 32, e.g. a stored 40 shows the theme_1
                // gradient.
                default:
                    background = context.getResources().getDrawable(R.drawable.v_gradient_theme_1);
                    break;
            }
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the bar colors set next to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // With both bars transparent, the gradient set as the window background shows through
            // behind them.
            window.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(context.getResources().getColor(android.R.color.transparent));
            // Set last; the drawable replaces whatever background the theme gave the window.
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, while the activity has not yet been torn down.
        resourceHolder.release();
        super.onDestroy();
    }
}
