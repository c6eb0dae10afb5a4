/*
 * Gives each install one identifier. A random UUID is written once to a file in the app's private
 * files directory and cached in the static sID. id creates the file if it is absent, reads it back
 * and keeps the text. resetLogID deletes the file and clears the cache, so the next id call makes
 * a new UUID.
 */
package com.galmera.ghomecore.login;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class LogIDUtil {
    private static final String INSTALLATION = "YOUYUN_INSTALLATION";
    public static String sID = null;

    public LogIDUtil() {
    }

    public static String id(Context context) {
        // The class lock makes sure only one thread can create and read the file the first time.
        synchronized(LogIDUtil.class) {
            if(sID == null) {
                File installation = new File(context.getFilesDir(), INSTALLATION);

                try {
                    if(!installation.exists()) {
                        writeInstallationFile(installation);
                    }

                    sID = readInstallationFile(installation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return sID;
        }
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int)f.length()];
        f.readFully(bytes);
        f.close();
        // A UUID string is ASCII, so the 36 bytes written decode back to the same 36 characters.
        return new String(bytes);
    }

    public static void resetLogID(Context context) {
        sID = null;
        File installation = new File(context.getFilesDir(), INSTALLATION);

        try {
            if(installation.exists()) {
                installation.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }


}
