/*
 * Keeps every logged event in an in-memory JSON array and rewrites the whole array to a per-device
 * JSON file on one background thread after each event. ActionTracker decides when events are
 * logged, calls reset when sampling starts, and supplies the size limit. getFilePath gives the
 * file location to both the writer and ActionTracker's upload. submit lets other work share the
 * same thread, so it runs in order with pending writes.
 */
package net.garrimex.data.track.event.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.garrimex.config.GarriMexContext;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.track.event.ActionTracker;
import net.garrimex.utils.DateFormatUtil;
import net.garrimex.utils.DeviceUuidFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public enum ActionHelper {
    INSTANCE;

    /**
     * One core and one maximum thread over an unbounded queue, so writes run one at a time in
     * submit order.
     */
    private ThreadPoolExecutor threadPoolExecutor;
    private JSONArray jsonArray = new JSONArray();

    ActionHelper() {
        if (threadPoolExecutor == null) {
            BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>();
            threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, blockingQueue, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "EventLogger");
                }
            });
        }
    }

    private JSONObject getLog(int index, Object... args) {
        JSONObject jsonObject = JsonHelper.getJsonObject();
        JsonHelper.put(jsonObject, "type", index);
        JsonHelper.put(jsonObject, "time", System.currentTimeMillis());
        JsonHelper.put(jsonObject, "desc", ActionType.getEventDesc(index));

        // args are key/value pairs; an odd trailing argument replaces the metadata or goes under "other"
        JSONObject metadata = JsonHelper.getJsonObject();
        // Pairs stop before a lone last argument: ("a", 1, "b") gives {"a":1,"other":"b"}, while
        // ("a", 1, someJsonObject) gives a copy of someJsonObject and drops "a".
        for (int i = 0; i < args.length - 1; i += 2) {
            Object key = args[i];
            Object value = args[i + 1];
            JsonHelper.put(metadata, String.valueOf(key), value);
        }
        if (args.length % 2 == 1) {
            Object last = args[args.length - 1];
            if (last instanceof JSONObject) {
                metadata = JsonHelper.shallowCopy((JSONObject) last);
            } else {
                JsonHelper.put(metadata, "other", last);
            }
        }
        // The starting entry logged by ActionTracker uses index 100 and has no formattedTime.
        if (index != 100) {
            JsonHelper.put(metadata, "formattedTime", DateFormatUtil.dateFormat("yyyy-MM-dd HH:mm:ss.SSS"));
        }
        JsonHelper.put(jsonObject, "metadata", metadata);
        return jsonObject;
    }

    /**
     * Returns <filesDir>/GarriMex/event/<deviceId>.json. The same path comes back when mkdirs fails.
     * With no files dir it is "/<deviceId>.json".
     */
    public String getFilePath(Context context) {
        File eventDir = context.getFilesDir();
        String eventFile = String.format("%s.json", DeviceUuidFactory.id(context));
        String dir = "";
        if (eventDir != null) {
            dir = eventDir.getAbsolutePath() + "/GarriMex/event";
            File file = new File(dir);
            if (!file.exists()) {
                if (file.mkdirs()) {
                    dir = file.getAbsolutePath() + File.separator + eventFile;
                    return dir;
                }
            }
        }
        return dir + File.separator + eventFile;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void logEventInfoFile(final int index, final Object... args) {
        threadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The event joins the array even if the file is not written.
                    jsonArray.put(getLog(index, args));
                    String eventFile = getFilePath(GarriMexContext.getInstance().getContext());
                    File file = new File(eventFile);
                    // Only the current file length is checked, so the last rewrite can pass the
                    // limit: a 2,000,000-byte file under a 2,097,152 limit is replaced with the
                    // whole array, however large.
                    if (file.length() < ActionTracker.SAMPLING_LOG_SIZE_LIMIT) {
                        if (file.exists()) {
                            // Deleting first makes the append-mode stream write a fresh file
                            // holding the full array.
                            file.delete();
                        }
                        try (FileOutputStream fos = new FileOutputStream(file.getAbsoluteFile(), true)) {
                            // getBytes uses the platform default charset, UTF-8 on Android.
                            fos.write(jsonArray.toString().getBytes());
                            fos.flush();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    public void reset() {
        // Queued writes read the field when they run, so an event submitted before reset but
        // written after it lands in the new array.
        this.jsonArray = new JSONArray();
    }

    public void submit(Runnable runnable) {
        threadPoolExecutor.submit(runnable);
    }
}
