package com.teltalix.hdvideoplayer.VP_activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltalix.hdvideoplayer.R;

import java.util.ArrayList;

import app.gallery.GalleryFragment;
import app.gallery2.PhotoPreviewView;
import app.gallery2.PhotoQuery;
import app.gallery2.PreviewImageListener;
import app.player.listeners.ThemedActivity;

/**
 * Shows the photos of album "Key_FolderID" of GalleryFragment.albums one page each, starting at
 * photo "Key_ID" (both int extras). A tap on a photo shows or hides the toolbar.
 */
public class PhotoPreviewActivityVP extends ThemedActivity {
    public ArrayList<PhotoQuery.PhotoItem> photos;
    public ViewPager viewPager;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_activity_photo_preview);
        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        PhotoQuery.PhotoBucket album = GalleryFragment.albums.get(getIntent().getIntExtra("Key_FolderID", 0));
        setTitle(album.name);
        photos = album.photos;
        viewPager = (ViewPager) findViewById(R.id.preview_pager);
        viewPager.setAdapter(new PreviewAdapter());
        viewPager.setCurrentItem(getIntent().getIntExtra("Key_ID", 0));
    }

    public class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoPreviewView page = new PhotoPreviewView(PhotoPreviewActivityVP.this);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            // The spinner shows until the listener puts the decoded photo in place.
            ImageLoader.getInstance().loadImage("file://" + photos.get(position).path, new PreviewImageListener(page));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
