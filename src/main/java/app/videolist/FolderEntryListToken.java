package app.videolist;

import app.model.FileEntry;
import java.util.ArrayList;
import com.google.gson.reflect.TypeToken;

// Captures the generic type ArrayList<FileEntry> for deserialization.
public class FolderEntryListToken extends TypeToken<ArrayList<FileEntry>> {
    /**
     * The adapter argument is unused; construction only fixes the captured generic type.
     */
    public FolderEntryListToken(FolderAdapter folderAdapter) {
    }
}
