/*
 * A callback that receives a map of results through its single method.
 */
package com.fendavel.tools.utils.asynctask;

import java.util.Map;

public interface IDevStrExcute {
    void Successful(Map<String, Object> map);
}
