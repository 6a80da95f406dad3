/*
 * Gives Gson the full generic type ArrayList<FileEntry>, which erasure hides at runtime, so stored
 * JSON parses into FileEntry objects.
 */
package app.videolist;

import app.model.FileEntry;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class FileEntryListToken extends TypeToken<ArrayList<FileEntry>> {
    public FileEntryListToken(VideoListAdapter adapter) {
    }
}
