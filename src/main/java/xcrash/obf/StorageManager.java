/*
 * A process-wide singleton holding one folder reference, null until set. The field is volatile, so
 * a folder set on one thread is seen by readers on other threads.
 */
package xcrash.obf;

/**
 * Holds the storage folder that the crash API's init answer names.
 */
public class StorageManager {
    private static final StorageManager instance = new StorageManager();
    private volatile FolderInfo currentFolder;

    public static StorageManager getInstance() {
        return instance;
    }

    public FolderInfo getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(FolderInfo folder) {
        currentFolder = folder;
    }
}
