/*
 * Opens the album screen for a tapped grid cell. It passes the cell position and the album's name
 * as extras, reading the name from GalleryFragment's static album list at that same position.
 */
package app.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teltalix.hdvideoplayer.VP_activity.VP_AlbumActivityVP;

public class AlbumClickListener implements
		AdapterView.OnItemClickListener {
	public final GalleryFragment fragment;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(fragment.context, VP_AlbumActivityVP.class);
		Bundle b = new Bundle();
		// Both extras are stored as strings, so position 3 is sent as "3" and must be parsed back
		// by the receiver.
		b.putString("Key_ID", "" + position);
		b.putString("Key_Name", "" + GalleryFragment.albums.get(position).name);
		i.putExtras(b);
		fragment.startActivity(i);
	}

	public AlbumClickListener(GalleryFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
