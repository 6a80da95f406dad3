package com.teltalix.hdvideoplayer.VP_activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_MyApplication;

import java.util.ArrayList;

import app.gallery.GalleryFragment;
import app.gallery2.PhotoQuery;
import app.player.listeners.AlbumItemClickListener;
import app.player.listeners.ThemedActivity;

/**
 * Shows the photos of one album of GalleryFragment.albums, whose index comes as the String extra
 * "Key_ID", in a three-column grid titled with "Key_Name".
 */
public class VP_AlbumActivityVP extends ThemedActivity {
    public int folderId;
    public ArrayList<PhotoQuery.PhotoItem> photos;
    public GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_activity_album);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra("Key_Name"));
        folderId = Integer.parseInt(getIntent().getStringExtra("Key_ID"));
        photos = GalleryFragment.albums.get(folderId).photos;
        gridView = (GridView) findViewById(R.id.album_grid);
        gridView.setAdapter(new PhotoAdapter());
        gridView.setOnItemClickListener(new AlbumItemClickListener(this));
    }

    public class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // Square cells, three to the screen width.
                imageView = new ImageView(VP_AlbumActivityVP.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, VP_MyApplication.screenSize.x / 3));
            }
            ImageLoader.getInstance().displayImage("file://" + photos.get(position).path, imageView);
            return imageView;
        }
    }
}
