/*
 * Shows the device's photo albums in a two-column grid of square cells, each with a cover image, a
 * name and a photo count. onCreateView builds the toolbar, grid and adapter, sizes the cells, and
 * then starts PhotoLoadTask on a new thread. AlbumListListener, registered on PhotoQuery, fills
 * the static albums list and refreshes the adapter when loading finishes. AlbumClickListener opens
 * the album behind a tapped cell.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import android.widget.BaseAdapter;

import app.gallery2.PhotoQuery;
import app.gallery2.PhotoLoadTask;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_MyApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class GalleryFragment extends ThemedFragment {

	/**
	 * Side length of each square cell in pixels. onCreateView recomputes it, and getView uses it
	 * for both width and height.
	 */
	public int columnWidth = 100;
	/**
	 * Static and shared: AlbumListListener replaces it, while the adapter and AlbumClickListener
	 * read it by position. It is null until the first load finishes.
	 */
	public static ArrayList<PhotoQuery.PhotoBucket> albums;
	public Context context;
	public GridView gridView;
	public AlbumAdapter adapter;

	public GalleryFragment() {
		super();
	}

	public class AlbumAdapter extends BaseAdapter {
		public final DisplayImageOptions displayOptions;
		public final ImageLoader imageLoader;
		public final Context context;

		/**
		 * Shows the placeholder while loading, for empty URIs and on failure, caches in memory and
		 * on disk, and initialises the shared ImageLoader singleton with a default configuration.
		 */
		public AlbumAdapter(Context context) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.v_nophotos);
			builder.showImageForEmptyUri(R.drawable.v_nophotos);
			builder.showImageOnFail(R.drawable.v_nophotos);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			// Resetting the view keeps a recycled cell from showing the previous album's cover
			// while the new one loads.
			builder.resetViewBeforeLoading(true);
			displayOptions = builder.build();

			imageLoader = ImageLoader.getInstance();
			this.context = context;
			imageLoader.init(new ImageLoaderConfiguration.Builder(context).build());
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			// Returns zero while albums is still null, so the grid can be shown before loading
			// ends.
			if (GalleryFragment.albums != null)
				return GalleryFragment.albums.size();
			else
				return 0;
		}

		public int getViewTypeCount() {
			return 2;
		}

		public int getItemViewType(int position) {
			return 0;
		}

		public Object getItem(int i) {
			return null;
		}

		public long getItemId(int i) {
			return i;
		}

		public boolean hasStableIds() {
			return true;
		}

		/**
		 * The grid checks this to decide whether to show the empty view attached by
		 * AlbumListListener.
		 */
		public boolean isEmpty() {
			return GalleryFragment.albums == null
					|| GalleryFragment.albums.isEmpty();
		}

		@SuppressLint("WrongConstant")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled view is offered; a recycled cell has its size, image
			// and texts overwritten below.
			if (convertView == null)
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.vp_photo_picker_album_layout, parent,
								false);

			// Setting width and height both to columnWidth makes each cell square.
			ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
			layoutParams.height = columnWidth;
			layoutParams.width = columnWidth;
			convertView.setLayoutParams(layoutParams);
			PhotoQuery.PhotoBucket album = GalleryFragment.albums.get(position);

			ImageView mediaImage = (ImageView) convertView
					.findViewById(R.id.media_photo_image);

			if (album.coverItem == null || album.coverItem.path == null)
				mediaImage
						.setImageResource(R.drawable.v_nophotos);
			else
				imageLoader.displayImage("file://" + album.coverItem.path,
						new ImageViewAware(mediaImage), displayOptions, null,
						null);

			((TextView) convertView.findViewById(R.id.album_name))
					.setText(album.name);
			((TextView) convertView.findViewById(R.id.album_count))
					.setText("" + album.photos.size());

			return convertView;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored so the adapter and AlbumClickListener's intent have a context.
		context = getContext();
		View rootView = inflater.inflate(R.layout.vp_fragment_gallery, null);
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar2);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		toolbar.setTitle("Gallary");
		final Drawable overflowDrawable = toolbar.getOverflowIcon();
		overflowDrawable.setTint(getResources().getColor(R.color.white));

		gridView = (GridView) rootView.findViewById(R.id.grid_view);
		emptyView = (TextView) rootView.findViewById(R.id.searchEmptyView);
		// TouchBlocker consumes every touch on the empty view.
		emptyView.setOnTouchListener(new TouchBlocker(GalleryFragment.this));
		emptyView.setText("NoPhotos");
		adapter = new AlbumAdapter(context);
		gridView.setAdapter(adapter);

		// The first visible position is read before the column count and width change, then
		// restored with setSelection.
		final int oldFirstPosition = gridView.getFirstVisiblePosition();
		int numColumns = 2;
		gridView.setNumColumns(numColumns);
		// Square cells: screen width minus the spacing around the columns, split across them
		columnWidth = (VP_MyApplication.screenSize.x - (int) Math
				.ceil(VP_MyApplication.density * 4f)
				* (numColumns + 1)) / numColumns;

		// Example: on a 1080-pixel-wide screen at density 3 the spacing is ceil(12) = 12, so the
		// cell width is (1080 - 12 * 3) / 2 = 522 pixels.
		gridView.setColumnWidth(columnWidth);

		adapter.notifyDataSetChanged();
		gridView.setSelection(oldFirstPosition);

		gridView.setOnItemClickListener(new AlbumClickListener(
				GalleryFragment.this));

		// PhotoQuery.listener is static, so registering here replaces any earlier fragment's
		// listener; it is set before the loading thread starts.
		PhotoQuery.listener = new AlbumListListener(GalleryFragment.this);
		PhotoLoadTask task = new PhotoLoadTask();
		Thread t = new Thread(task);
		t.start();

		return rootView;
	}

	/**
	 * Assigned in onCreateView; AlbumListListener attaches it to the grid as its empty view.
	 */
	public TextView emptyView;
}
