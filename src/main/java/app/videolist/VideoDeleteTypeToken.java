/*
 * Gives Gson the generic type ArrayList of FileEntry for parsing the hidden-videos JSON when
 * deleting.
 */
package app.videolist;

import app.model.FileEntry;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class VideoDeleteTypeToken extends TypeToken<ArrayList<FileEntry>> {


    public VideoDeleteTypeToken(VideoAdapter2 videoAdapter) {
    }
}
