package app.model;

/**
 * An entry of the private and recycle-bin lists: a file moved away and the folder it came from.
 */
public class FileEntry {
    public String originalPath;
    public String name;

    public FileEntry(String originalPath, String name) {
        this.originalPath = originalPath;
        this.name = name;
    }
}
