/*
 * Static hub that fans each log call out to every registered LogAdapter, in order of registration,
 * tagging it with a numeric level that each adapter filters on. addAdapter keeps at most one
 * adapter per concrete class, so registering a new ConsoleAdapter replaces the old one. The
 * exception methods skip the adapters and print straight to standard output.
 */
package com.w3l.flora_internation_core.Log;

import java.util.ArrayList;

public class Log
{
    /**
     * Shared by all callers. Until addAdapter runs, the level methods reach no one.
     */
    private static ArrayList<LogAdapter> listAdapter = new ArrayList<>();

    public static void addAdapter(LogAdapter adapter)
    {
        if (adapter != null)
        {
            for (int i = 0; i < listAdapter.size(); i++)
            {
                // This is an exact class match: a subclass counts as a different type and is kept
                // alongside its parent. After the replaced adapter is removed, the new one goes to
                // the end of the list.
                if (adapter.getClass() == listAdapter.get(i).getClass())
                {
                    listAdapter.remove(i);
                    break;
                }
            }
            listAdapter.add(adapter);
        }
    }

    public static void debug(String tag, String message)
    {
        for (int i = 0; i < listAdapter.size(); i++)
        {
            listAdapter.get(i).log(10, tag, message);
        }
    }

    public static void error(String tag, String message)
    {
        for (int i = 0; i < listAdapter.size(); i++)
        {
            listAdapter.get(i).log(40, tag, message);
        }
    }

    public static void exception(String moreInfo)
    {
        if (moreInfo != null)
        {
            System.out.println(moreInfo);
        }
    }

    public static void exception(String moreInfo, Exception e)
    {
        if (moreInfo != null)
        {
            // Both the text and the stack trace are printed only when moreInfo is non-null.
            System.out.println(moreInfo);
            e.printStackTrace();
        }
    }

    public static void fault(String tag, String message)
    {
        for (int i = 0; i < listAdapter.size(); i++)
        {
            listAdapter.get(i).log(50, tag, message);
        }
    }

    public static void info(String tag, String message)
    {
        for (int i = 0; i < listAdapter.size(); i++)
        {
            listAdapter.get(i).log(20, tag, message);
        }
    }

    public static void removeAdapter(LogAdapter adapter)
    {
        for (int i = 0; i < listAdapter.size(); i++)
        {
            // Matches by identity, not by class, so only the very instance that was added is
            // removed.
            if (adapter == listAdapter.get(i))
            {
                listAdapter.remove(i);
                break;
            }
        }
    }

    public static void warn(String tag, String message)
    {
        for (int i = 0; i < listAdapter.size(); i++)
        {
            listAdapter.get(i).log(30, tag, message);
        }
    }
}
