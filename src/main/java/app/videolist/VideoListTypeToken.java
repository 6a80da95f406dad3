/*
 * Gson type token for ArrayList of FileEntry, used to parse hidden-video JSON.
 */
package app.videolist;

import app.model.FileEntry;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class VideoListTypeToken extends TypeToken<ArrayList<FileEntry>> {
  public VideoListTypeToken(VideoListAdapter2 videoListAdapter2) {
  }
}
