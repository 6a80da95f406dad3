package com.teltalix.hdvideoplayer.VP_util;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;

import app.player.DrawerSlideAdapter;

/**
 * A drawer layout that scales, lifts and rounds its content while a drawer slides open, by the
 * setting stored for that drawer's gravity.
 */
public class VP_AdvanceDrawerLayout extends DrawerLayout {
    public HashMap<Integer, DrawerSetting> drawerSettings = new HashMap<>();

    public VP_AdvanceDrawerLayout(Context context) {
        this(context, null);
    }

    public VP_AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new DrawerSlideAdapter(this));
    }

    public int getAbsoluteGravity(int gravity) {
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this));
    }

    /**
     * Moves the content aside with the drawer: at offset 1 it is scaled to {@code scale}, raised
     * by {@code elevation} and its corners are rounded by {@code radius}.
     */
    public void updateSlide(View drawerView, float slideOffset) {
        // Settings are looked up by absolute gravity (LEFT or RIGHT). A START or END key is never
        // found here.
        int gravity = getAbsoluteGravity(((LayoutParams) drawerView.getLayoutParams()).gravity);
        final DrawerSetting setting = drawerSettings.get(gravity);
        if (setting == null) {
            return;
        }
        // Scrim colour and drawer elevation belong to the layout, so the sliding drawer's setting
        // is reapplied on every slide.
        setScrimColor(setting.scrimColor);
        setDrawerElevation(setting.drawerElevation);
        // The absolute gravity of START in left-to-right layout is LEFT.
        boolean fromLeft = gravity == GravityCompat.getAbsoluteGravity(GravityCompat.START, ViewCompat.LAYOUT_DIRECTION_LTR);
        for (int i = 0; i < getChildCount(); i++) {
            View content = getChildAt(i);
            // Only children with gravity 0, the content, are moved. Drawers are skipped.
            if (content == drawerView || ((LayoutParams) content.getLayoutParams()).gravity != 0) {
                continue;
            }
            // With scale 0.8 and offset 0.5, the content is drawn at 0.9.
            float scale = 1 - (1 - setting.scale) * slideOffset;
            content.setScaleX(scale);
            content.setScaleY(scale);
            // The content follows the drawer's edge: right for a left drawer, left for a right
            // one.
            content.setTranslationX((fromLeft ? 1 : -1) * drawerView.getWidth() * slideOffset);
            ViewCompat.setElevation(content, setting.elevation * slideOffset);
            final float radius = setting.radius * slideOffset;
            // A new provider is set each frame because it keeps the radius of that frame.
            content.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            // At radius 0 clipping is turned off, so a closed drawer leaves the content unclipped.
            content.setClipToOutline(radius > 0);
        }
    }

    /** How the content behind one drawer is changed when that drawer is open. */
    public class DrawerSetting {
        /**
         * Scale 1 means no shrinking. The scrim default is black at about 60% opacity.
         */
        public float scale = 1.0F;
        public int scrimColor = 0x99000000;
        public float drawerElevation;
        public float elevation;
        public float radius;
    }
}
