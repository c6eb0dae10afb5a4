/*
 * Keeps a static list of adapters and passes each debug, info, warn, error and fault call to every
 * one of them in list order, tagged with level 10, 20, 30, 40 or 50. The exception methods skip
 * the adapters and print to standard output.
 */
package com.galmera.android.utils.log;

import com.w3l.flora_internation_core.Log.LogAdapter;

import java.util.ArrayList;

public class Log {

	private static ArrayList<LogAdapter> listAdapter = new ArrayList<LogAdapter>();

    /**
     * Keeps at most one adapter per concrete class. A new adapter replaces the first registered
     * adapter of exactly the same class and is added at the end of the list. A null adapter is
     * ignored.
     */
    public static void addAdapter(LogAdapter adapter){
    	if(adapter == null) return;
    	for(int i = 0; i < listAdapter.size(); ++i){
    		LogAdapter l = listAdapter.get(i);
    		if(adapter.getClass() == l.getClass()) {
                listAdapter.remove(i);
                break;
            }
    	}
    	listAdapter.add(adapter);
    }

	public static void debug(String tag, String s) {
		for(int i=0; i<listAdapter.size(); ++i) listAdapter.get(i).log(10, tag, s);
	}
	
	public static void error(String tag, String s) {
		for(int i=0; i<listAdapter.size(); ++i) listAdapter.get(i).log(40, tag, s);
	}	
	
	public static void exception(String s) {
        if(s != null) {
            System.out.println(s);
        }
	}	
	
	/**
	 * The stack trace is printed only when the message is non-null.
	 */
	public static void exception(String s, Exception e) {
        if(s != null) {
            System.out.println(s);
            e.printStackTrace(); 
        } 
	}	
	
	public static void fault(String tag, String s){
		for(int i=0; i<listAdapter.size(); ++i) listAdapter.get(i).log(50, tag, s);
	}	
	
	public static void info(String tag, String s) {
		for(int i=0; i<listAdapter.size(); ++i) listAdapter.get(i).log(20, tag, s);
	}	
	
	/**
	 * Matches by identity, not equals, and removes only the first match.
	 */
	public static void removeAdapter(LogAdapter adapter) {
		for(int i=0; i<listAdapter.size(); ++i) {
			if(adapter == listAdapter.get(i)) {
				listAdapter.remove(i);
				return;
			}
		}
	}

	public static void warn(String tag, String s){
		for(int i=0; i<listAdapter.size(); ++i) listAdapter.get(i).log(30, tag, s);		
	}	
}
