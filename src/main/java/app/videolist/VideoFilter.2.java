package app.videolist;

import android.widget.Filter;

import app.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the adapter's videos by case-insensitive substring match on the name.
 */
public class VideoFilter extends Filter {
    private final VideoAdapter2 adapter;

    public VideoFilter(VideoAdapter2 videoAdapter) {
        super();
        this.adapter = videoAdapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {

        String searchTerm = constraint.toString();
        List<VideoItem> searchInList;
        // An empty term shows the full list itself, not a copy.
        if (searchTerm.isEmpty()) {
            searchInList = adapter.allItems;
        } else {
            searchInList = new ArrayList<>();
            for (VideoItem item : adapter.allItems) {

                if (item.name.toLowerCase().contains(searchTerm.toLowerCase())) {
                    searchInList.add(item);
                }

            }
        }
        // Also set here on the filtering thread, before publishResults sets it again on the UI
        // thread.
        adapter.displayedItems = searchInList;


        FilterResults results = new FilterResults();
        results.values = adapter.displayedItems;
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.displayedItems = (List<VideoItem>) results.values;
        adapter.c.b();
    }


}
