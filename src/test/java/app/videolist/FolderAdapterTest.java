/*
 * Renames the Movies folder through its row's popup menu on the dashboard folder list. It checks
 * that the files moved on disk, that the stored hidden-video list now names the new path, and that
 * the reloaded list shows the new name.
 */
package app.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.DashBoardActivityVP;
import com.teltalix.hdvideoplayer.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import app.gallery.FolderFragment;
import app.model.FileEntry;
import app.player.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class FolderAdapterTest {

    @Test
    public void rowMenuRenamesTheFolderAndReloads() throws Exception {
        AppPreferences.instance = null;
        File storage = HostDevice.install(HostDevice.SAMPLES);
        File movies = new File(storage, "Movies");
        DashBoardActivityVP activity = Robolectric.buildActivity(DashBoardActivityVP.class).setup().get();
        // A hidden entry pointing into Movies is saved first, so the rename has a stored path to
        // rewrite.
        AppPreferences.getInstance(activity).setHiddenVideos(new Gson().toJson(Collections.singletonList(new FileEntry(movies.getPath(), "p.mp4"))));
        FolderFragment fragment = (FolderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
        RecyclerView list = activity.findViewById(R.id.recycle);
        list.measure(0, 0);
        // The layout pass creates row holders; without it, the holder lookup returns null.
        list.layout(0, 0, 480, 2000);

        // Position 1 is the Movies row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.folder_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow popup is never shown, so its click listener is called directly with the
        // rename item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.renamef));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtName)).setText("Films");
        dialog.findViewById(R.id.txtSave).performClick();

        assertTrue(new File(storage, "Films/clip_a.mp4").exists());
        assertTrue(!movies.exists());
        // The stored hidden list now contains the Films path.
        assertTrue(AppPreferences.getInstance(activity).getHiddenVideos().contains(new File(storage, "Films").getPath()));
        // Advances 500 ms so the delayed reload refreshes the fragment's folders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Films", fragment.videoFolders.get(1).name);
    }
}
