/*
 * Log types, each carrying the android.util.Log priority that MyDebugLog writes with.
 */
package com.or.log;

import android.util.Log;

/***
 * 日志类型,对应安卓日志的级别
 */
public enum EventLogType {
    Error(Log.ERROR);

    public final int priority;

    EventLogType(int priority) {
        this.priority = priority;
    }
}
