/*
 * Receives loaded photo buckets from PhotoQuery and hands them to GalleryFragment. It copies them
 * into the static album list, attaches the empty view to the grid once, and asks the adapter to
 * redraw.
 */
package app.gallery;

import app.gallery2.PhotoQuery;

import java.util.ArrayList;

public class AlbumListListener implements PhotoQuery.PhotoLoadListener {
	public final GalleryFragment fragment;

	@Override
	public void onAlbumsLoaded(ArrayList<PhotoQuery.PhotoBucket> panelRows) {
		GalleryFragment.albums = new ArrayList<PhotoQuery.PhotoBucket>(panelRows);
		// The null checks let the callback arrive before onCreateView has created the grid and
		// adapter without failing.
		if (fragment.gridView != null) {
			if (fragment.gridView.getEmptyView() == null) {
				fragment.gridView.setEmptyView(fragment.emptyView);
			}
		}
		if (fragment.adapter != null)
			fragment.adapter.notifyDataSetChanged();
	}

	public AlbumListListener(GalleryFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
