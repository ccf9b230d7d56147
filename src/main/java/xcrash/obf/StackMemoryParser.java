/*
 * Adds frames to a native backtrace by scanning raw stack words for values that fall inside mapped
 * .so libraries. enhanceBacktrace runs the stages in order. parseMemoryRegions turns the memory
 * map into one merged address range per library path, and extractSoAddresses pulls candidate
 * values from stack lines that name a .so. filterValidFrames maps each candidate into a region as
 * a library-relative pc, and appendFrames writes the frames after the existing backtrace,
 * continuing its numbering. If any stage yields nothing, the original backtrace is returned
 * unchanged, including a null one.
 */
package xcrash.obf;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StackMemoryParser {

    /**
     * 从 stack 和 memory map 信息中提取并增强 backtrace 信息
     *
     * @param stack         stack 段内容
     * @param memoryMaps    memory map 内容
     * @param backtrace     已提取的 backtrace 信息
     * @param maxFrames     最大帧数限制
     * @return 增强后的 backtrace
     */
    public static String enhanceBacktrace(String stack, String memoryMaps, String backtrace, int maxFrames) {
        DebugLog.info("StackMemoryParser", "========== 开始增强 Native Backtrace ==========");
        DebugLog.info("StackMemoryParser", "参数: maxFrames=" + maxFrames
                + ", stack 内容长度=" + (stack != null ? stack.length() : 0)
                + ", memory map 长度=" + (memoryMaps != null ? memoryMaps.length() : 0)
                + ", 已有 backtrace 长度=" + (backtrace != null ? backtrace.length() : 0));

        // Only stack is checked here; a null or empty memoryMaps gives an empty map from
        // parseMemoryRegions, which the next check catches.
        if (TextUtils.isEmpty(stack)) {
            DebugLog.error("StackMemoryParser", "❌ stack 内容为空，无法增强 backtrace");
            return backtrace;
        }

        // 解析 memory map 获取 so 库的内存范围
        Map<String, MemoryRegion> regions = parseMemoryRegions(memoryMaps);
        if (regions.isEmpty()) {
            DebugLog.error("StackMemoryParser", "❌ memory map 解析失败（0 个区域），无法增强 backtrace");
            return backtrace;
        }
        DebugLog.info("StackMemoryParser", "✅ 解析出 " + regions.size() + " 个内存区域");

        // 从 stack 中提取所有可能的地址
        List<String> addresses = extractSoAddresses(stack);
        if (addresses.isEmpty()) {
            DebugLog.error("StackMemoryParser", "❌ 从 stack 段提取了 0 个地址");
            return backtrace;
        }

        // 验证地址是有效的 so 库地址并去重
        List<Frame> validFrames = filterValidFrames(addresses, regions, maxFrames);
        if (validFrames.isEmpty()) {
            DebugLog.warn("StackMemoryParser", "⚠️ 未识别出有效的 backtrace 帧");
            return backtrace;
        }

        // 添加到 backtrace 中
        String result = appendFrames(backtrace, validFrames);
        DebugLog.info("StackMemoryParser", "========== Native Backtrace 增强完成 ==========");
        return result;
    }

    /**
     * 将验证后的帧添加到 backtrace 字符串中
     */
    public static String appendFrames(String backtrace, List<Frame> frames) {
        StringBuilder sb = new StringBuilder();
        // Starts at the number of existing lines that begin with '#' after trimming, so new frames
        // continue that numbering; e.g. existing frames #00 to #02 make the first added frame #03.
        int frameIndex = 0;

        if (!TextUtils.isEmpty(backtrace)) {
            sb.append(backtrace);
            // Without this, the first appended frame would be joined onto the last existing line.
            if (!backtrace.endsWith("\n")) {
                sb.append("\n");
            }

            // 计算已有帧数
            String[] backtraceLines = backtrace.split("\n");
            for (String line : backtraceLines) {
                if (line.trim().startsWith("#")) {
                    frameIndex++;
                }
            }
            DebugLog.info("StackMemoryParser", "已有 backtrace 帧数: " + frameIndex);
        }

        if (!frames.isEmpty()) {
            DebugLog.info("StackMemoryParser", "开始添加增强帧，起始编号: #" + frameIndex);

            // 检测已有帧的格式（是否带缩进）
            boolean hasIndent = false;
            // Indentation is judged from the first line containing '#' anywhere in it; a leading
            // space on that line selects the four-space format.
            if (!TextUtils.isEmpty(backtrace)) {
                String[] lines = backtrace.split("\n");
                for (String line : lines) {
                    if (line.contains("#")) {
                        // 检查行首是否有空格
                        hasIndent = line.startsWith(" ");
                        break;
                    }
                }
            }

            // 根据已有帧的格式决定新帧的格式
            String formatStr;
            if (hasIndent) {
                // 带缩进格式
                formatStr = "    #%02d pc %016x  %s\n";
            } else {
                // 无缩进格式
                formatStr = "#%02d pc %016x  %s\n";
            }

            for (Frame frame : frames) {
                // The index prints as at least two digits and the pc as 16 zero-padded hex digits,
                // e.g. index 3 and pc 0x400 give "#03 pc 0000000000000400  /system/lib/libc.so".
                // The post-increment leaves frameIndex equal to the total frame count after the
                // loop.
                String line = String.format(formatStr, frameIndex++, frame.pc, frame.soPath);
                sb.append(line);
                DebugLog.debug("StackMemoryParser", "添加帧: " + line.trim());
            }

            DebugLog.info("StackMemoryParser", "✅ 增强完成，总帧数: " + (frameIndex) + ", 新增: " + frames.size() + " 帧 (格式: " + (hasIndent ? "带缩进" : "无缩进") + ")");
        } else {
            DebugLog.warn("StackMemoryParser", "⚠️ 没有找到可增强的帧");
        }

        return sb.toString();
    }

    /**
     * 从 stack 中提取可能的 so 库地址
     */
    public static List<String> extractSoAddresses(String stack) {
        List<String> addresses = new ArrayList<>();
        // Matches whitespace followed by two whitespace-separated fields of 8 to 16 lowercase hex
        // digits, then trailing text. Group 2, the second field, is the candidate address and
        // group 3 the mapping name. Uppercase hex does not match.
        Pattern pattern = Pattern.compile("\\s+([0-9a-f]{8,16})\\s+([0-9a-f]{8,16})\\s+(.+)");

        for (String line : stack.split("\n")) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                String addrHex = matcher.group(2);
                String soPath = matcher.group(3).trim();

                // 只考虑指向 .so 文件的地址
                if (soPath.endsWith(".so")) {
                    addresses.add(addrHex);
                    DebugLog.debug("StackMemoryParser", "提取地址: 0x" + addrHex + " -> " + soPath);
                }
            }
        }

        DebugLog.info("StackMemoryParser", "从 stack 段提取了 " + addresses.size() + " 个指向 .so 的地址");
        return addresses;
    }

    /**
     * 过滤有效的 backtrace 帧并去重
     */
    public static List<Frame> filterValidFrames(List<String> addresses,
                                                   Map<String, MemoryRegion> regions,
                                                   int maxFrames) {
        List<Frame> frames = new ArrayList<>();
        Set<String> seen = new HashSet<>();

        DebugLog.info("StackMemoryParser", "开始过滤有效帧，候选地址数: " + addresses.size() + ", 内存区域数: " + regions.size());

        for (String addrHex : addresses) {
            // The cap counts accepted frames, not candidates scanned; a maxFrames of zero or less
            // yields an empty list at once.
            if (frames.size() >= maxFrames) {
                break;
            }

            try {
                // A 16-digit value above Long.MAX_VALUE throws NumberFormatException here and is
                // logged and skipped.
                long addr = Long.parseLong(addrHex, 16);

                // 查找地址属于哪个 so 库
                boolean found = false;
                // Stops at the first region that contains the address, and a HashMap gives no
                // fixed order among regions.
                for (Map.Entry<String, MemoryRegion> entry : regions.entrySet()) {
                    MemoryRegion region = entry.getValue();

                    // The pc is the offset from the merged region start, e.g. address 0x76b1a400
                    // in a region starting at 0x76b1a000 gives pc 0x400.
                    if (region.contains(addr)) {
                        // 计算相对 PC（相对于 so 库基址的偏移）
                        long pc = addr - region.start;

                        // 去重：避免重复 so + pc 组合
                        String key = region.path + "@" + Long.toHexString(pc);
                        // A repeated path and pc pair still sets found, so it is neither added
                        // again nor logged as lying outside every library.
                        if (!seen.contains(key)) {
                            seen.add(key);
                            frames.add(new Frame(pc, region.path));
                            DebugLog.info("StackMemoryParser", "✅ 找到有效帧 #" + frames.size() + ": 0x" + addrHex + " -> " + region.path + " @ pc 0x" + Long.toHexString(pc));
                        } else {
                            DebugLog.debug("StackMemoryParser", "跳过重复帧: 0x" + addrHex + " -> " + key);
                        }
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    DebugLog.debug("StackMemoryParser", "地址 0x" + addrHex + " 不在任何已知的 so 库范围内");
                }
            } catch (NumberFormatException e) {
                DebugLog.error("StackMemoryParser", "地址格式错误: " + addrHex);
            }
        }

        DebugLog.info("StackMemoryParser", "过滤完成，找到 " + frames.size() + " 个有效帧");
        return frames;
    }

    /**
     * 解析 memory map 信息，提取所有 .so 库的内存范围
     *
     * memory map 格式示例：
     * 76b1a000-76c1b000 r-xp 0 /system/lib/libc.so
     * 76c1b000-76c1c000 rw-p 101000 /system/lib/libc.so
     */
    public static Map<String, MemoryRegion> parseMemoryRegions(String memoryMaps) {
        Map<String, MemoryRegion> regions = new HashMap<>();

        // An empty map makes enhanceBacktrace return the backtrace unchanged.
        if (TextUtils.isEmpty(memoryMaps)) {
            return regions;
        }

        // 匹配 memory map 行
        // 格式: 起始地址-结束地址 权限 ... 路径
        Pattern pattern = Pattern.compile(
            "([0-9a-f]+)-([0-9a-f]+)\\s+([rwxp-]+)\\s+.*?(/[^\\s]+\\.so)"
        );

        // Each line is trimmed before matching. Group 4 is the first token that starts with '/'
        // and ends in .so, so the address range and permissions must come before it.
        for (String line : memoryMaps.split("\n")) {
            Matcher matcher = pattern.matcher(line.trim());
            if (matcher.find()) {
                try {
                    long start = Long.parseLong(matcher.group(1), 16);
                    long end = Long.parseLong(matcher.group(2), 16);
                    String permissions = matcher.group(3);
                    String path = matcher.group(4).trim();

                    // 只处理 .so 库，且结束地址须大于起始地址
                    if (!path.endsWith(".so") || end <= start) {
                        continue;
                    }

                    // 合并同一个 .so 的多个内存段
                    MemoryRegion existing = regions.get(path);
                    // Segments of one path merge into a single span, e.g. the two libc lines in
                    // the example above become 76b1a000-76c1c000. That span also covers any gap
                    // between segments, so an address in a gap is attributed to this library.
                    if (existing == null) {
                        regions.put(path, new MemoryRegion(start, end, path));
                        DebugLog.debug("StackMemoryParser", "Memory region: " + path + " [" + Long.toHexString(start) + "-" + Long.toHexString(end) + "]");
                    } else {
                        // 扩展范围到最小起始和最大结束
                        long newStart = Math.min(existing.start, start);
                        long newEnd = Math.max(existing.end, end);
                        regions.put(path, new MemoryRegion(newStart, newEnd, path));
                        DebugLog.debug("StackMemoryParser", "Merged region: " + path + " [" + Long.toHexString(newStart) + "-" + Long.toHexString(newEnd) + "]");
                    }
                } catch (NumberFormatException e) {
                    // 忽略解析错误
                }
            }
        }

        return regions;
    }

    /**
     * 内存区域信息
     */
    public static class MemoryRegion {
        /**
         * Inclusive lower bound, as used by contains.
         */
        public long start;
        /**
         * Exclusive upper bound.
         */
        public long end;
        public String path;

        public MemoryRegion(long start, long end, String path) {
            this.start = start;
            this.end = end;
            this.path = path;
        }

        /**
         * Half-open test, so an address equal to end lies outside this region.
         */
        public boolean contains(long addr) {
            return addr >= start && addr < end;
        }
    }

    /**
     * Backtrace 帧信息
     */
    public static class Frame {
        public long pc;        // 相对 PC（pc - so_base_address）
        public String soPath;

        public Frame(long pc, String soPath) {
            this.pc = pc;
            this.soPath = soPath;
        }
    }
}
