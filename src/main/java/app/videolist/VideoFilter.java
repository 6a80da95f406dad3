/*
 * Narrows the adapter's videos to those whose name contains the query, ignoring case.
 * performFiltering builds the matching list, and publishResults swaps it into visibleVideos and
 * redraws.
 */
package app.videolist;

import android.widget.Filter;

import app.model.VideoItem;

import java.util.List;
import java.util.stream.Collectors;

public class VideoFilter extends Filter {
    public final VideoListAdapter adapter;

    public VideoFilter(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        String query = constraint.toString();
        // An empty query returns allVideos itself rather than a copy, so both fields point to the
        // same list again; e.g. the query "Cat" keeps "my cat.mp4".
        List<VideoItem> filtered = query.isEmpty() ? adapter.allVideos : adapter.allVideos.stream()
                .filter(video -> video.name.toLowerCase().contains(query.toLowerCase()))
                .collect(Collectors.toList());

        FilterResults results = new FilterResults();
        // visibleVideos is assigned only in publishResults, on the UI thread, together with the
        // notify.
        results.values = filtered;

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.visibleVideos = (List<VideoItem>) results.values;
        adapter.notifyDataSetChanged();
    }
}
