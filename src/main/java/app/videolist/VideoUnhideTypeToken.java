package app.videolist;

import app.model.FileEntry;

import java.util.ArrayList;

/**
 * Same list type as VideoDeleteTypeToken, used by the unhide action.
 */
public class VideoUnhideTypeToken extends v6.a_2<ArrayList<FileEntry>> {


    public VideoUnhideTypeToken(VideoAdapter2 videoAdapter) {
    }
}
