package com.teltalix.hdvideoplayer.VP_activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.teltalix.hdvideoplayer.R;

import app.player.listeners.ThemedActivity;

/**
 * Lets the user choose the gradient theme: one tile per position that the themed screens paint,
 * the saved one marked. A tap saves the position as "pos" in the "theme" preferences.
 */
public class SettingsActivityVP extends ThemedActivity {
    /** The theme positions and the gradient each paints (position 10 paints the same as 1). */
    public static final int[] POSITIONS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 14, 15, 16,
            17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
    public static final int[] GRADIENTS = {R.drawable.v_gradient_theme, R.drawable.v_gradient_theme_1,
            R.drawable.v_gradient_theme_2, R.drawable.v_gradient_theme_3, R.drawable.v_gradient_theme_4,
            R.drawable.v_gradient_theme_5, R.drawable.v_gradient_theme_6, R.drawable.v_gradient_theme_7,
            R.drawable.v_gradient_theme_8, R.drawable.v_gradient_theme_9, R.drawable.v_gradient_theme_11,
            R.drawable.v_gradient_theme_12, R.drawable.v_gradient_theme_13, R.drawable.v_gradient_theme_14,
            R.drawable.v_gradient_theme_15, R.drawable.v_gradient_theme_16, R.drawable.v_gradient_theme_17,
            R.drawable.v_gradient_theme_18, R.drawable.v_gradient_theme_19, R.drawable.v_gradient_theme_20,
            R.drawable.v_gradient_theme_21, R.drawable.v_gradient_theme_22, R.drawable.v_gradient_theme_23,
            R.drawable.v_gradient_theme_24, R.drawable.v_gradient_theme_10, R.drawable.v_gradient_theme_26,
            R.drawable.v_gradient_theme_27, R.drawable.v_gradient_theme_28, R.drawable.v_gradient_theme_29,
            R.drawable.v_gradient_theme_30, R.drawable.v_gradient_theme_31, R.drawable.v_gradient_theme_32};

    public SharedPreferences themePrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_activity_settings);
        themePrefs = getSharedPreferences("theme", Context.MODE_PRIVATE);
        GridView grid = findViewById(R.id.theme_grid);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return POSITIONS.length;
            }

            @Override
            public Object getItem(int position) {
                return POSITIONS[position];
            }

            @Override
            public long getItemId(int position) {
                return POSITIONS[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.vp_item_theme, parent, false);
                }
                convertView.findViewById(R.id.theme_image).setBackgroundResource(GRADIENTS[position]);
                convertView.findViewById(R.id.theme_check).setVisibility(
                        POSITIONS[position] == themePrefs.getInt("pos", 1) ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                themePrefs.edit().putInt("pos", POSITIONS[position]).commit();
                applyGradientTheme(SettingsActivityVP.this, POSITIONS[position]);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
