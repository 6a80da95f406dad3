package app.videolist;

import app.model.FileEntry;

import java.util.ArrayList;

/**
 * Carries the ArrayList<FileEntry> type so the parser can rebuild the hidden-videos list.
 */
public class VideoListTypeToken extends v6.a_2<ArrayList<FileEntry>> {
  public VideoListTypeToken(VideoListAdapter2 videoListAdapter2) {
  }
}
