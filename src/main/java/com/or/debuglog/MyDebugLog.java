/*
 * Writes a message to the Android log under tag MyDebugLog, at the type's priority.
 */
package com.or.debuglog;

import android.util.Log;

import com.or.log.EventLogType;

/***
 * 调试日志,写入安卓日志
 */
public class MyDebugLog {
    public static void writeDebugLog(String message, EventLogType type) {
        Log.println(type.priority, "MyDebugLog", message);
    }
}
