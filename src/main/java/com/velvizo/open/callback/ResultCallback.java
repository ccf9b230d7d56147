/*
 * Callback carrying a list position, such as a deleted account's row.
 */
package com.velvizo.open.callback;

public interface ResultCallback {
    void result(int position);
}
