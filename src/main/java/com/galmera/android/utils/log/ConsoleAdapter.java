/*
 * Sends log calls at or above a level threshold to Android's logcat, and picks the logcat priority
 * from the numeric level.
 */
package com.galmera.android.utils.log;

import com.w3l.flora_internation_core.Log.LogAdapter;

public class ConsoleAdapter implements LogAdapter {
    private int level;
	public ConsoleAdapter(int consoleLevel) {
        this.level = consoleLevel;
    }

    @Override
	public void log(int lv, String tag, String str) {
		if(str == null) return;
        // Messages below the threshold are dropped. With level 20, debug (10) returns here while
        // info (20) goes to Log.i. A level other than 10, 20, 30, 40 or 50 passes this check but
        // prints nothing.
        if(lv < level) return;
        
        if(lv == 10) android.util.Log.d(tag, str);
        else if(lv == 20) android.util.Log.i(tag, str);
        else if(lv == 30) android.util.Log.w(tag, str);
        else if(lv == 40 || lv == 50) android.util.Log.e(tag, str);
	}

	@Override
	public void setLevel(int logLevel) {
        this.level = logLevel;
	}
}
