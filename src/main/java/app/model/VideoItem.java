package app.model;

import java.io.Serializable;

/**
 * One video as the lists, the player and the recent queue ("videourl" JSON) share it.
 */
public class VideoItem implements Serializable {
    public String name;
    public String path;
    /** Formatted, for example "01:05". */
    public String duration;
    /** Bytes, the size sort key. */
    public long size;
    /** Formatted size, for example "1.50 MB". */
    public String fileSize;
    /** Formatted modification date. */
    public String date;
    public Long dateTaken = 0L;
    /** The first number in the name, the numeric sort key. */
    public Long numericKey = 0L;
    public String album;
    public String artist;
    public long id;
}
