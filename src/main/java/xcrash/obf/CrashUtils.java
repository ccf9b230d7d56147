/*
 * Stateless parsing of the text fields read from an xCrash crash file. Times become epoch seconds,
 * with 0 or "" meaning unreadable, and logcat text becomes ConsoleLog rows. The crash type chooses
 * between native fields (signal, code, backtrace) and Java fields (caused-by text, Java stack) for
 * the name and explanation. Stacks become StackBean threads, with the crashed thread at index 0.
 * All splitting goes through lines, which trims and drops blank lines, so callers may pass null or
 * empty text anywhere.
 */
package xcrash.obf;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the text of an xCrash crash file into the fields reports carry: durations, console lines,
 * the crash's type, name and explanation, and the threads' stacks.
 */
public class CrashUtils {

    /** xCrash's time format in crash files, e.g. 2024-05-01T10:20:30.123+0800. */
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /** A logcat line in threadtime format: date time pid tid level tag: message. */
    private static final Pattern CONSOLE_LINE = Pattern.compile(
            "^(\\d\\d-\\d\\d\\s+\\d\\d:\\d\\d:\\d\\d\\.\\d+)\\s+(\\d+)\\s+(\\d+)\\s+([VDIWEFA])\\s+(.*?)\\s*:\\s(.*)$");
    /** The head of one thread in xCrash's "other threads" section. */
    private static final Pattern THREAD_HEAD = Pattern.compile("^pid:\\s*\\d+,\\s*tid:\\s*(\\d+),\\s*name:\\s*(.*?)\\s+>>>");
    /**
     * Blocks in the other-threads section are split on this marker together with any trailing
     * dashes and spaces up to the newline.
     */
    private static final String THREAD_SEPARATOR = "--- --- ---";

    public static final int TYPE_JAVA = 1;
    public static final int TYPE_NATIVE = 2;
    public static final int TYPE_ANR = 10;

    /** Seconds from start to end; 0 when the start is unknown. */
    public static long getDuration(long startSeconds, long endSeconds) {
        // Example: start 100 and end 160 give 60, while start 0 or end 90 give 0, so the result is
        // never negative.
        return startSeconds > 0 && endSeconds >= startSeconds ? endSeconds - startSeconds : 0;
    }

    /** Seconds between two crash-file times; 0 when either can't be read. */
    public static long getDuration(String startTime, String endTime) {
        long start = toSeconds(startTime);
        long end = toSeconds(endTime);
        // Same guard as the seconds overload; for example, an unparsable start time becomes 0 and
        // so does the result.
        return start > 0 && end >= start ? end - start : 0;
    }

    /** A crash-file time as epoch seconds; "" when it can't be read. */
    public static String toTimestamp(String time) {
        long seconds = toSeconds(time);
        return seconds > 0 ? String.valueOf(seconds) : "";
    }

    private static long toSeconds(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // A new SimpleDateFormat on each call, because that class is not thread-safe, and
            // Locale.US keeps parsing independent of the device language. The offset such as +0800
            // is applied when parsing, and the division drops the milliseconds; a missing offset
            // makes parse throw, which gives 0.
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time.trim()).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The logcat lines of the text; other lines are skipped. */
    public static List<ConsoleLog> parseConsole(String logcat) {
        List<ConsoleLog> logs = new ArrayList<>();
        if (TextUtils.isEmpty(logcat)) {
            return logs;
        }
        for (String line : logcat.split("\n")) {
            // Each line is trimmed before matching, so leading spaces don't hide a logcat line.
            Matcher matcher = CONSOLE_LINE.matcher(line.trim());
            if (matcher.find()) {
                // Group 1 is the time stamp, groups 2 and 3 are pid and tid joined as "pid-tid"
                // (pid 123 and tid 456 give "123-456"), group 4 is the level letter, group 5 the
                // tag, cut lazily at the first ": ", and group 6 the message.
                logs.add(new ConsoleLog(matcher.group(1), matcher.group(2) + "-" + matcher.group(3), matcher.group(4), matcher.group(5), matcher.group(6)));
            }
        }
        return logs;
    }

    /** 1 for a Java crash, 2 for a native crash, 10 for an ANR, 0 otherwise. */
    public static int getSingularType(String crashType, String javaStack, String backtrace, String logcat, long vmSize) {
        // Only crashType decides the result; for example, "java" gives 1 and an empty or unknown
        // type gives 0.
        if ("java".equals(crashType)) {
            return TYPE_JAVA;
        } else if ("native".equals(crashType)) {
            return TYPE_NATIVE;
        } else if ("anr".equals(crashType)) {
            return TYPE_ANR;
        }
        return 0;
    }

    /** The signal of a native crash, else the class of the Java exception's root cause. */
    public static String getSingularName(String signal, String backtrace, String causedBy, String crashType, String javaStack) {
        if ("native".equals(crashType)) {
            // A native crash without a signal still gets a fixed name rather than "".
            return TextUtils.isEmpty(signal) ? "native crash" : signal;
        }
        String cause = rootCause(causedBy, javaStack);
        int colon = cause.indexOf(':');
        // The class is the text before the first colon: "java.lang.IllegalStateException: bad"
        // gives java.lang.IllegalStateException. A cause with no colon, or one starting with a
        // colon, is returned whole.
        return colon > 0 ? cause.substring(0, colon).trim() : cause;
    }

    /**
     * For a native crash its signal and code with the top frame; for a Java crash the root cause's
     * line with its first frame.
     */
    public static String getSingularExplain(String signal, String code, String causedBy, String backtrace, String crashType, String javaStack) {
        if ("native".equals(crashType)) {
            List<String> frames = lines(backtrace);
            // A null signal or code prints as empty, so ", " always separates them. The top frame
            // is the first non-blank backtrace line.
            return (signal == null ? "" : signal) + ", " + (code == null ? "" : code)
                    + (frames.isEmpty() ? "" : "\n" + frames.get(0));
        }
        String cause = rootCause(causedBy, javaStack);
        boolean seen = false;
        // Scans the text the cause came from. Once a line ending with the cause is seen, the next
        // "at " line is taken as its first frame; if none follows, the cause alone is returned.
        for (String line : lines(TextUtils.isEmpty(causedBy) ? javaStack : causedBy)) {
            if (!seen) {
                seen = line.endsWith(cause);
            } else if (line.startsWith("at ")) {
                return cause + "\n" + line;
            }
        }
        return cause;
    }

    /** The last "Caused by:" line without its prefix, else the first line of the stack. */
    private static String rootCause(String causedBy, String javaStack) {
        String root = "";
        for (String line : lines(causedBy)) {
            // Each match overwrites the previous one, so with nested causes the last-listed cause
            // wins.
            if (line.startsWith("Caused by:")) {
                root = line.substring("Caused by:".length()).trim();
            }
        }
        if (root.isEmpty()) {
            List<String> stack = lines(javaStack);
            // With no Caused by line, the first non-blank line of the Java stack is used, or ""
            // when both texts are empty.
            root = stack.isEmpty() ? "" : stack.get(0);
        }
        return root;
    }

    /**
     * The crashed thread first (the Java stack, or the native backtrace with any managed frames),
     * then each thread of the "other threads" section.
     */
    public static List<StackBean> parseThreads(String javaStack, String crashType, String backtrace, String otherThreads,
                                               String causedBy, String managedBacktrace, String stack, String memoryMap) {
        List<StackBean> threads = new ArrayList<>();
        StackBean crashed = new StackBean();
        // The crashed thread is always thread 0 and is always present, even with no frames. The
        // other threads are numbered from 1 by their position in the list.
        crashed.setThreadNo("0");
        crashed.setThreadName("崩溃线程");
        // Any type other than "java" takes the native backtrace, and managed frames are appended
        // after it in either case.
        List<String> frames = lines("java".equals(crashType) ? javaStack : backtrace);
        frames.addAll(lines(managedBacktrace));
        crashed.setStacks(frames.toArray(new String[0]));
        threads.add(crashed);
        if (TextUtils.isEmpty(otherThreads)) {
            return threads;
        }
        // Text before the first separator is parsed as a block too, but it only counts if it holds
        // a thread head.
        for (String block : otherThreads.split(THREAD_SEPARATOR + "[- ]*\n")) {
            StackBean thread = null;
            List<String> stacks = new ArrayList<>();
            for (String line : lines(block)) {
                Matcher matcher = THREAD_HEAD.matcher(line);
                // The head supplies the tid and the name; the name is matched lazily up to the
                // whitespace before ">>>".
                if (matcher.find()) {
                    thread = new StackBean();
                    thread.setThreadNo(String.valueOf(threads.size()));
                    thread.setThreadTid(matcher.group(1));
                    thread.setThreadName(matcher.group(2));
                } else if (line.startsWith("at ") || line.startsWith("#")) {
                    stacks.add(line);
                }
            }
            // A block without a head line is dropped together with its frames.
            if (thread != null) {
                thread.setStacks(stacks.toArray(new String[0]));
                threads.add(thread);
            }
        }
        return threads;
    }

    private static List<String> lines(String text) {
        List<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String line : text.split("\n")) {
                // Lines are trimmed and blank ones dropped, so the startsWith and endsWith checks
                // in this class never see indentation.
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }
}
