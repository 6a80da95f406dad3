package media;

/**
 * One MediaStore video folder (bucket) as the folder list shows it.
 */
public class VideoFolder {
    public String name;
    /** The newest video's path, for the thumbnail. */
    public String path;
    public String bucketId;
    public String date;
    public String videoCount;
    public String sizeText;
    /**
     * In bytes. sizeText holds the same size formatted for display.
     */
    public long size;
}
