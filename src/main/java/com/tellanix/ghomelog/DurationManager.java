/*
 * Times named spans with a singleton map from prefixed keys to start times in milliseconds. Each
 * start method stores the current time under a key built from a prefix, a name and an optional
 * tag. The end method called with the same arguments removes that key and returns the elapsed
 * milliseconds, or -1 if the key is missing or its start is later than now. endAll drains every
 * open timer into a RecordSaver. start, endAndRemove and endAll work on the map while holding the
 * instance's monitor.
 */
package com.tellanix.ghomelog;

import com.tellanix.ghomelog.util.GalmeRaClientLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DurationManager {
  private static final String KEY_CONTEXT_PREFIX = "__gcontext:";

  /**
   * Volatile so the double-checked locking in getInstance never exposes a partly constructed
   * instance.
   */
  private static volatile DurationManager instance;
  private static final String KEY_EVENT_PREFIX = "__gevent:";
  private static final String KEY_EVENT_TAG_PREFIX = "__gtag:";
  private static final String KEY_PAGE_PREFIX = "__gpage:";
  private static final Object lock = new Object();
  /**
   * Class name of the context most recently passed to startContext; endContext does not clear it.
   */
  private String currentController;
  private String currentPage;
  
  /**
   * Insertion-ordered, so endAll reports open timers in the order they were started; restarting a
   * key keeps its original position.
   */
  private Map<String, Long> map = new LinkedHashMap<String, Long>();
    
  private DurationManager(){
  }
  
  /**
   * 结束计时并清除key
   * @param key 计时的key
   * @return 时长，失败时返回-1
   */
  private long endAndRemove(String key) {
    synchronized(this) {
      if(map.containsKey(key)) {
        long start = map.get(key);
        long end = new Date().getTime();
        // A start later than now, for example after the clock moves back, yields -1 and leaves the
        // key in place.
        if (start > end) {
          GalmeRaClientLog.e("GalmeRaLogConfig", String.format("end[%s] is called before start[%s]", key, key));
          return -1;
        }
        // The key is removed only on success, so a second end for the same key returns -1.
        // Example: start at 1000 and end at 1500 returns 500.
        map.remove(key);
        return end - start;
      } else {
        GalmeRaClientLog.e("GalmeRaLogConfig", String.format("end[%s] is call without start[%s]", key, key));
        return -1;
      }
    }
  }
  
  private String getCtxKey(Object context) {
    return getCtxKey(context, null);
  }

  /**
   * A null tag is concatenated as the text null, so startContext(ctx) and endContext(ctx) share a
   * key like __gcontext:com.app.MainActivitynull; two instances of one class share that timer.
   */
  private String getCtxKey(Object context, String tag) {
    return KEY_CONTEXT_PREFIX + context.getClass().getName() + tag;
  }
  
  /**
   * Does not lock or remove the key; only endAll calls it, and endAll already holds the instance
   * monitor.
   */
  private long getDuration(String key) {
    if(map.containsKey(key)) {
      long start = map.get(key);
      long end = new Date().getTime();
      if (start > end) {
        GalmeRaClientLog.e("GalmeRaLogConfig", String.format("end[%s] is called before start[%s]", key, key));
        return -1;
      }
      return end - start;
    } else {
      GalmeRaClientLog.e("GalmeRaLogConfig", String.format("end[%s] is call without start[%s]", key, key));
      return -1;
    }
  }

  /**
   * EVENT相关
   */
  
  private String getEventKey(String eventName) {
    return KEY_EVENT_PREFIX + eventName;
  }

  /**
   * The __gtag: marker lets endAll recognise and skip tagged events.
   */
  private String getEventKey(String eventName, String tag) {
    return KEY_EVENT_PREFIX + eventName + KEY_EVENT_TAG_PREFIX + tag;
  }
  
  public static DurationManager getInstance() {
    if(null == instance) {
      synchronized (lock) {
        if(null == instance) {
          instance = new DurationManager();
        }
      }
    }
    return instance;
  }
  
  private String getPageKey(String pageName) {
    return KEY_PAGE_PREFIX + pageName;
  }

  private void start(String key) {
    synchronized(this) {
      // Starting a key that is already running overwrites its start time, so the earlier start is
      // lost.
      map.put(key, new Date().getTime());
    }
  }
  
  /**
   * 结束全部的记录
   */
  public void endAll(RecordSaver saver) {
    // Keys are removed after the loop, because removing from the map while iterating its entry set
    // would throw ConcurrentModificationException.
    List<String> keys = new ArrayList<String>();
    synchronized(this) {
      Iterator<Entry<String, Long>> it = map.entrySet().iterator();
      while (it.hasNext()) {
        Entry<String, Long> entry = it.next();
        String key = entry.getKey();
        keys.add(key);
        long duration = getDuration(key);
        long time = new Date().getTime();
        String ctxId = null;
        String name = null;
        String tag = null;
        String ctx_action = null;
        int ctx_type = -1;
        // Context records are saved with type 6, the fixed action onPause and the key suffix,
        // which includes the tag or the text null.
        if(key.startsWith(KEY_CONTEXT_PREFIX)) {
          // 记录context信息
        	ctx_type = 6;
        	ctx_action = "onPause";
          ctxId = key.substring(KEY_CONTEXT_PREFIX.length());
          saver.save(ctx_type, ctx_action, time, ctxId, duration);
        } else if(key.startsWith(KEY_PAGE_PREFIX)) {
          // 记录page信息
        	ctx_type = 8;
          // Pages are saved with type 8 and the page name; the fourth argument stays null.
          name = key.substring(KEY_PAGE_PREFIX.length());
          saver.save(ctx_type, name, time, tag, duration);
        } else if (key.startsWith(KEY_EVENT_PREFIX)) {
          // 记录event信息
          if (key.contains(KEY_EVENT_TAG_PREFIX)) { // 带tag的event不记录
        	  // Tagged events are skipped, but they were already added to keys, so they are
        	  // discarded without being saved.
        	  continue;
          }
          else {
            // Untagged events are saved with type 10 and the bare event name.
            name = key.substring(KEY_EVENT_PREFIX.length());
            ctx_type = 10;
          }
          saver.save(ctx_type, name, time, tag, duration);
        }
      }

      for (String key : keys) {
        map.remove(key);
      }
    }
  }
  
  public long endContext(Object context) {
    return endContext(context, null);
  }

  public long endContext(Object context, String tag) {
    GalmeRaClientLog.d("GalmeRaLogConfig", "endContext["+context+"]["+tag+"]");
    // Must use the same context class and tag as startContext, since the key is rebuilt from them.
    return endAndRemove(getCtxKey(context, tag));
  }
  
  public long endEvent(String eventName){
    GalmeRaClientLog.d("GalmeRaLogConfig", "endEvent: eventName["+eventName+"]");
    return endAndRemove(getEventKey(eventName));
  }

  public long endEvent(String eventName, String tag) {
    GalmeRaClientLog.d("GalmeRaLogConfig", "endEvent: eventName["+eventName+"] tag["+tag+"]");
    return endAndRemove(getEventKey(eventName, tag));
  }
  
  public long endPage(String pageName){
    GalmeRaClientLog.d("GalmeRaLogConfig", "endPage["+pageName+"]");
    return endAndRemove(getPageKey(pageName));
  }

  public String getCurrentController() {
    return this.currentController;
  }

  public String getCurrentPage() {
    return currentPage;
  }

  public void startContext(Object context) {
    startContext(context, null);
  }

  public void startContext(Object context, String tag) {
    GalmeRaClientLog.d("GalmeRaLogConfig", "startContext["+context+"]["+tag+"]");
    //记录当前 context
    currentController = context.getClass().getName();
    start(getCtxKey(context, tag));
  }
  
  public void startEvent(String eventName){
    GalmeRaClientLog.d("GalmeRaLogConfig", "startEvent: eventName["+eventName+"]");
    start(getEventKey(eventName));
  }

  public void startEvent(String eventName, String tag) {
    GalmeRaClientLog.d("GalmeRaLogConfig", "startEvent: eventName["+eventName+"] tag["+tag+"]");
    start(getEventKey(eventName, tag));
  }

  public void startPage(String pageName) {
    GalmeRaClientLog.d("GalmeRaLogConfig", "startPage["+pageName+"]");
    
    // 记录当前page
    currentPage = pageName;
    
    // endPage does not reset currentPage, so it keeps the last page that was started.
    start(getPageKey(pageName));
  }
  
}
