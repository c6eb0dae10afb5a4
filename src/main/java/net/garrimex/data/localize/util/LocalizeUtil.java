/*
 * Builds the path of a numbered JSON file inside the app's private files directory and creates the
 * folder first.
 */
package net.garrimex.data.localize.util;

import java.io.File;

import net.garrimex.config.GarriMexContext;

/**
 * Where the help desk keeps its local data files: <filesDir>/GarriMex/localize/<index>.json
 * (100: the tracking sample settings).
 */
public final class LocalizeUtil {

    private LocalizeUtil() {
    }

    public static String getFileLocation(int index) {
        File dir = new File(GarriMexContext.getInstance().getContext().getFilesDir(), "GarriMex/localize");
        // mkdirs returns false when the folder already exists, so its result is not used; index
        // 100 gives a path ending GarriMex/localize/100.json.
        dir.mkdirs();
        return new File(dir, index + ".json").getPath();
    }
}
