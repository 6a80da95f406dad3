package app.videolist;

import app.model.FileEntry;

import java.util.ArrayList;

/**
 * Carries the generic type ArrayList<FileEntry> so the JSON parser can rebuild the hidden-videos
 * list.
 */
public class VideoDeleteTypeToken extends v6.a_2<ArrayList<FileEntry>> {


    public VideoDeleteTypeToken(VideoAdapter2 videoAdapter) {
    }
}
