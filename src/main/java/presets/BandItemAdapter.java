/*
 * Binds BandItem rows into vp_item_preset views, colours the current preset's label differently,
 * and forwards taps to the PresetClickListener. The list is kept as given, so its order must
 * follow the preset indices the listener expects.
 */
package presets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.teltalix.hdvideoplayer.R;

import java.util.List;

/**
 * Shows the presets; the selected one is highlighted. A tap reports the row, which is the
 * preset index.
 */
public class BandItemAdapter extends RecyclerView.Adapter<BandItemAdapter.BandViewHolder> {
    public final Context context;
    public final List<BandItem> items;
    public final PresetClickListener listener;

    public interface PresetClickListener {
        void onPresetClick(int position);
    }

    public BandItemAdapter(Context context, List<BandItem> items, PresetClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public BandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BandViewHolder(LayoutInflater.from(context).inflate(R.layout.vp_item_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(BandViewHolder holder, int position) {
        BandItem item = items.get(position);
        holder.name.setText(item.label);
        // A colour is set on every bind because views are recycled, so a reused row never keeps
        // another row's highlight.
        holder.name.setTextColor(ContextCompat.getColor(context,
                item.selected ? R.color.eq_preset_selected : R.color.eq_preset_text));
        // The position is read from the holder at click time rather than taken from the bound
        // position, so it stays right if rows shift after binding; it can be NO_POSITION (-1)
        // while the holder is being removed.
        holder.itemView.setOnClickListener(v -> listener.onPresetClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BandViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public BandViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.preset_name);
        }
    }
}
