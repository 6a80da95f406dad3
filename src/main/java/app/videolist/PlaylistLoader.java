package app.videolist;

import e8.FileEntry;
import java.util.ArrayList;
import v6.TypeToken;

// Captures the generic type ArrayList<FileEntry> for deserialization.
public class PlaylistLoader extends TypeToken<ArrayList<FileEntry>> {
    /**
     * The adapter argument is unused; construction only fixes the captured generic type.
     */
    public PlaylistLoader(FolderAdapter folderAdapter) {
    }
}
