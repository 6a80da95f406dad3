package com.teltalix.hdvideoplayer.VP_activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teltalix.hdvideoplayer.R;

import app.gallery.FolderFragment;
import app.gallery.GalleryFragment;
import app.player.listeners.ThemedActivity;

/**
 * The main screen: the video folders and the photo albums, switched by a bottom navigation.
 */
public class DashBoardActivityVP extends ThemedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_activity_dashboard);
        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Fragment fragment = item.getItemId() == R.id.nav_photos ? new GalleryFragment() : new FolderFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_container, fragment).commit();
                return true;
            }
        });
        // After a recreate the fragment manager brings the shown fragment back itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_container, new FolderFragment()).commit();
        }
    }
}
