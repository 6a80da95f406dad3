/*
 * Ends the adapter's action mode when a dialog closes; the null check skips the call once
 * onDestroyActionMode has already cleared the field.
 */
package app.videolist;

import android.content.DialogInterface;

public class ActionModeDismissListener implements DialogInterface.OnDismissListener {
    public final VideoListAdapter adapter;

    public ActionModeDismissListener(VideoListAdapter adapter){
       this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (adapter.actionMode != null) {
            adapter.actionMode.finish();
        }
    }
}
