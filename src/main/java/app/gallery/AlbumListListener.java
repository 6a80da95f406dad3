package app.gallery;

import app.album.AlbumLoader;

import java.util.ArrayList;

public class AlbumListListener implements AlbumLoader.AlbumListener {
	public final GalleryFragment fragment;

	@Override
	public void onAlbumsLoaded(ArrayList<AlbumLoader.Album> panelRows) {
		// A copy is stored, so later changes to panelRows do not affect the adapter.
		GalleryFragment.albums = new ArrayList<AlbumLoader.Album>(panelRows);
		if (fragment.gridView != null) {
			if (fragment.gridView.getEmptyView() == null) {
				fragment.gridView.setEmptyView(null);
			}
		}
		// Loading may finish before the adapter exists; the adapter reads albums again when
		// created.
		if (fragment.adapter != null)
			fragment.adapter.notifyDataSetChanged();
	}

	public AlbumListListener(GalleryFragment this_) {
		super();
		fragment = this_;
	}
}
