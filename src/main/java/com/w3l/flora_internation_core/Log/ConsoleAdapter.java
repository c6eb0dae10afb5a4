/*
 * Forwards log calls to Android's logcat, dropping null messages and any call whose level is below
 * a threshold set at construction or later through setLevel.
 */
package com.w3l.flora_internation_core.Log;

public class ConsoleAdapter implements LogAdapter
{
    private int level = 0;

    public ConsoleAdapter(int level) {
        this.level = level;
    }

    // Levels: 10 debug, 20 info, 30 warn, 40 error, 50 fault
    @Override
    public void log(int level, String tag, String message)
    {
        // The threshold is inclusive: with it at 30, a warn at 30 is printed and an info at 20 is
        // dropped. The default of 0 lets every level through.
        if (message != null && level >= this.level)
        {
            if (level == 10)
            {
                android.util.Log.d(tag, message);
            }
            else if (level == 20)
            {
                android.util.Log.i(tag, message);
            }
            else if (level == 30)
            {
                android.util.Log.w(tag, message);
            }
            else if (level == 40 || level == 50)
            {
                // Fault is printed at logcat's error priority. A level outside the five handled
                // values, such as 15, passes the threshold yet prints nothing.
                android.util.Log.e(tag, message);
            }
        }
    }

    @Override
    public void setLevel(int level)
    {
        this.level = level;
    }
}
