/*
 * Immutable wrapper for the folder path from the cos settings; the path is "" when the answer has
 * none.
 */
package xcrash.obf;

/**
 * The cloud storage folder that uploads go into and reports name files by.
 */
public class FolderInfo {
    private final String path;

    public FolderInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
