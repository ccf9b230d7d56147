/*
 * Immutable record of one parsed log line. The constructor takes its five parts and only getters
 * follow, so a line never changes once built.
 */
package xcrash.obf;

/**
 * One logcat line (threadtime format) as sent in console_info.
 */
public class ConsoleLog {
    private final String time;
    private final String threadInfo;
    private final String level;
    private final String tag;
    private final String details;

    /**
     * The arguments come in the order time, thread, level, tag, details; all are Strings, so
     * swapping two still compiles.
     */
    public ConsoleLog(String time, String threadInfo, String level, String tag, String details) {
        this.time = time;
        this.threadInfo = threadInfo;
        this.level = level;
        this.tag = tag;
        this.details = details;
    }

    public String getTime() {
        return time;
    }

    public String getThreadInfo() {
        return threadInfo;
    }

    public String getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getDetails() {
        return details;
    }
}
