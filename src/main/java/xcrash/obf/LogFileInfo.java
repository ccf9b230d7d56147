/*
 * Mutable holder for a log entry's title, level, text content, and the path and name of its file.
 * Its public fields are also reachable through plain getters and setters that add no checks.
 */
package xcrash.obf;

public class LogFileInfo {
    public String title;
    /**
     * No range is enforced; any int is stored as given.
     */
    public int level;

    public String content;
    public String filePath;
    public String fileName;

    public String getTitle() {
        return title;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public int getLevel() {
        return level;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
