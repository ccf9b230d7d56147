/*
 * Plain holder for one thread of a parsed stack dump: its number, name and tid kept as strings,
 * and its frame lines in stacks. The fields are public and also reachable through getters and
 * setters. toString prints the frames element by element through Arrays.toString, and a null array
 * prints as null.
 */
package xcrash.obf;

import java.util.Arrays;

public class StackBean {

    public String thread_no;
    public String thread_name;
    public String thread_tid;

    public String[] stacks;

    @Override
    public String toString() {
        return "StackBean{" +
                "thread_no='" + thread_no + '\'' +
                ", thread_name='" + thread_name + '\'' +
                ", thread_tid='" + thread_tid + '\'' +
                ", stacks=" + Arrays.toString(stacks) +
                '}';
    }

    public void setThreadName(String thread_name) {
        this.thread_name = thread_name;
    }

    public void setStacks(String[] stacks) {
        this.stacks = stacks;
    }



    public String[] getStacks() {
        return stacks;
    }

    public String getThreadName() {
        return thread_name;
    }

    public void setThreadNo(String thread_no) {
        this.thread_no = thread_no;
    }

    public String getThreadNo() {
        return thread_no;
    }

    public void setThreadTid(String thread_tid) {
        this.thread_tid = thread_tid;
    }

    public String getThreadTid() {
        return thread_tid;
    }

}
