/*
 * Gives Gson the generic type ArrayList of FileEntry for parsing the hidden-videos JSON when
 * unhiding.
 */
package app.videolist;

import app.model.FileEntry;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class VideoUnhideTypeToken extends TypeToken<ArrayList<FileEntry>> {


    public VideoUnhideTypeToken(VideoAdapter2 videoAdapter) {
    }
}
