/*
 * Checks that enhanceBacktrace appends stack-derived frames, and what an empty stack or a low
 * frame limit leaves.
 */
package xcrash.obf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StackMemoryParserTest {

    /** Stack words inside a .so mapping become relative-pc frames after the backtrace, once each, in its indent. */
    @Test
    public void enhanceBacktraceAddsFramesFromStackWords() {
        String maps = "7000000000-7000008000 r-xp 0 /lib/libgame.so\n"
                + "7000008000-7000010000 rw-p 8000 /lib/libgame.so\n"
                + "7100000000-7100001000 r--p 0 /lib/data.bin";
        // 0x7000002000 is 0x2000 into the first libgame.so range and appears twice, yet gives one
        // frame. 0x700000c010 lies in the rw-p range at offset 0x8000: 0x4010 + 0x8000 = 0xc010.
        String stack = "         0000007ff0000000  0000007000002000  /lib/libgame.so\n"
                + "         0000007ff0000008  0000007000002000  /lib/libgame.so\n"
                + "         0000007ff0000010  000000700000c010  /lib/libgame.so\n"
                + "         0000007ff0000018  0000007100000010  /lib/data.so\n"
                + "         0000007ff0000020  0000007fffff0000  [stack]";
        String backtrace = "    #00 pc 0000000000000100  /lib/libc.so (abort+4)";

        String result = StackMemoryParser.enhanceBacktrace(stack, maps, backtrace, 30);

        assertEquals(backtrace + "\n"
                + "    #01 pc 0000000000002000  /lib/libgame.so\n"
                + "    #02 pc 000000000000c010  /lib/libgame.so\n", result);
        // 0x7100000010 falls in /lib/data.bin, which is not a .so, whatever its stack label says.
        // The [stack] word is in no mapping. Neither yields a frame. An empty stack returns the
        // backtrace unchanged, with no trailing newline.
        assertEquals(backtrace, StackMemoryParser.enhanceBacktrace("", maps, backtrace, 30));
        assertEquals(backtrace + "\n    #01 pc 0000000000002000  /lib/libgame.so\n",
                StackMemoryParser.enhanceBacktrace(stack, maps, backtrace, 1));
    }
}
