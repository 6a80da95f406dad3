package app.videolist;

import android.widget.Filter;

import app.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters by case-insensitive substring match on the video name against the full list.
 */
public class VideoFilter extends android.widget.Filter {
    public final VideoListAdapter2 owner;

    public VideoFilter(VideoListAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public Filter.FilterResults performFiltering(CharSequence constraint) {
        String searchString = constraint.toString();
        // An empty query restores the full list as the same object as videos.
        if (searchString.isEmpty()) {
            // in normal case it adds all video list into filter list
            owner.filteredVideos = owner.videos;
        } else {
            // here we are filtering the result from search query
            List<VideoItem> l = new ArrayList<>();
            for (VideoItem data : owner.videos) {
                // case-insensitive name match
                if (data.name.toLowerCase().contains(searchString.toLowerCase())) {
                    l.add(data);
                }
            }
            // The field is set on the worker thread before the results are published.
            owner.filteredVideos = l;
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        filterResults.values = owner.filteredVideos;
        return filterResults;
    }
    @Override
    // it publishes the result of filtering
    public void publishResults(CharSequence constraint, Filter.FilterResults results) {
        // filteredVideos now contains all items matching the search query
        owner.filteredVideos= (List<VideoItem>) results.values;
        // Refreshes every row, because the visible list may have changed size.
        owner.c.b();
    }
}
