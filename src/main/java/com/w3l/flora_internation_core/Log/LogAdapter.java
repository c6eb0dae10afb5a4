/*
 * Contract for a log sink: log receives the numeric level that Log assigns and decides itself
 * whether to emit, while setLevel moves its threshold.
 */
package com.w3l.flora_internation_core.Log;

public interface LogAdapter
{
    public void log(int level, String tag, String message);

    public void setLevel(int level);
}
