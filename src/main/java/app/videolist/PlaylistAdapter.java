/*
 * Shows a list of VideoItem entries as cards in a RecyclerView, each with a Glide-loaded
 * thumbnail, a name and a duration text. onCreateViewHolder inflates the card layout, and the view
 * holder attaches its click listener once. onBindViewHolder fills the holder and records which
 * list index it now shows. Tapping a card seeks the shared player to the window at that same
 * index, so this list's order is used directly as the player's playlist order.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltalix.hdvideoplayer.R;

import app.model.VideoItem;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    public final Context context;
    public final List<VideoItem> items;
    public final SimpleExoPlayer player;

    public PlaylistAdapter(Context context, List<VideoItem> list, SimpleExoPlayer playerController) {
        this.context = context;
        items = list;
        player = playerController;
    }

    @Override
    public void onBindViewHolder(PlaylistAdapter.PlaylistViewHolder playlistViewHolder, @SuppressLint("RecyclerView") int position) {
        // The click listener is created once per holder, so this field is how a recycled holder
        // tracks the item it currently shows.
        playlistViewHolder.position = position;
        Glide.with(context).load(items.get(position).path).into(playlistViewHolder.thumbnail);
        playlistViewHolder.title.setText(items.get(position).name);
        playlistViewHolder.duration.setText(items.get(position).duration);
    }

    @Override
    public PlaylistAdapter.PlaylistViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        return new PlaylistAdapter.PlaylistViewHolder(LayoutInflater.from(context).inflate(R.layout.vp_playlist_card, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title;
        public final TextView duration;
        /**
         * Written on every bind and read on click as the player's window index.
         */
        public int position;

        public PlaylistViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumb);
            title = view.findViewById(R.id.name);
            duration = view.findViewById(R.id.duration);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Start playback of the tapped item from the beginning.
                    PlaylistAdapter.this.player.seekTo(position, 0L);
                }
            });
        }
    }
}
