/*
 * Dialog button listener that ends the adapter's contextual action mode; unlike the dismiss
 * listener it needs actionMode to be non-null when clicked.
 */
package app.videolist;

import android.content.DialogInterface;

public class FinishActionModeOnClick implements DialogInterface.OnClickListener {
    public final VideoListAdapter adapter;

    public FinishActionModeOnClick(VideoListAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        adapter.actionMode.finish();
    }
}
