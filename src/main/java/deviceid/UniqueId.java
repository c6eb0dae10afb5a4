/*
 * Gives each app install one id string, kept in a file under the app's files directory and created
 * only on first use. getOrCreateId reads the file through IdFileStore and, only when it holds
 * nothing, takes an exclusive file lock through LockFileHelper, reads again, then generates and
 * writes a new id. A synchronized block on the singleton orders callers within one process, and
 * the FileLock orders processes that share the file. The lock is taken on the id file itself, so
 * lock must be called before the second read and unlock after the write.
 */
package deviceid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.UUID;

public final class UniqueId {
    /**
     * Instances come only from InstanceHolder, which the JVM initializes once, on the first
     * getInstance call.
     */
    private UniqueId() {}


    public static UniqueId getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * When the file already holds an id it is returned without touching the file lock. Any
     * Throwable while creating an id yields a fixed fallback string that is never written, so a
     * later call tries again.
     */
    public String getOrCreateId(Context context) {
        synchronized (this) {
            String id = IdFileStore.getInstance().readId(context);
            if (TextUtils.isEmpty(id)) {
                try {
                    // Locking may create the id file empty, and readId reports an empty file as
                    // "".
                    LockFileHelper.lock(context);
                    // Another process may have written its id while this one waited for the lock.
                    id = IdFileStore.getInstance().readId(context);
                    if (TextUtils.isEmpty(id)) {
                        String uuid = UUID.randomUUID().toString();
                        String[] splits = uuid.split("-");
                        // The first three UUID groups give 8 + 4 + 4 = 16 hex characters. Base64 turns
                        // these into 24 characters, with no newline, as reads return it.
                        id = splits[0] + splits[1] + splits[2];
                        // Sixteen ASCII bytes fill five 3-byte groups with one byte left over, so
                        // the 24-character result always ends in "==".
                        id = Base64.encodeToString(id.getBytes("UTF-8"), Base64.NO_WRAP);
                        IdFileStore.getInstance().writeId(context, id);
                    }
                } catch (Throwable e) {
                    id = "ffffffffffffffffffffffff";
                }
                // Runs even if lock threw or never got a FileLock, because unlock checks each
                // field for null before using it.
                LockFileHelper.unlock();
            }
            return id;
        }
    }

    private static abstract class InstanceHolder {
        static final UniqueId instance = new UniqueId();
    }

    /**
     * Maps the id to a file named "unique" below the storage path and reads or writes it as one
     * UTF-8 line.
     */
    private static class IdFileStore {
        private IdFileStore() {
        }

        static IdFileStore getInstance() {
            return IdFileStoreHolder.instance;
        }

        /**
         * Joined beneath getFilesDir(), so the data stays inside the app's private directory.
         */
        final String storageDir = "/cls_android/files";

        private String normalizeId(String id) {
            if (TextUtils.isEmpty(id)) {
                // A null or empty read (an empty file, as the lock leaves one) means no id yet.
                id = "";
            } else if (id.endsWith("\n")) {
                id = id.substring(0, id.length() - 1);
            }
            return id;
        }

        /**
         * Creates missing directories on every call and ignores whether mkdirs succeeded.
         */
        File getIdFile(Context context) {
            File dir = new File(context.getFilesDir(), storageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return new File(dir, "unique");
        }
	
		/**
		 * Only the first line counts, and a missing file, an IOException or an empty file
		 * (readLine gives null) all return "".
		 */
		String readId(Context context) {
            File file = getIdFile(context);
            if (!file.exists()) {
                return "";
            }
            String id = "";
            try {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                id = bufferedReader.readLine();
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }

            return normalizeId(id);
        }

        /**
         * Replaces the whole file with the id and no newline; IOExceptions are only printed, so
         * the caller cannot tell the write failed.
         */
        void writeId(Context context, String id) {
            File file = getIdFile(context);
            try {
                FileOutputStream stream = new FileOutputStream(file);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream, "UTF-8");
                outputStreamWriter.write(id);
                outputStreamWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private static abstract class IdFileStoreHolder {
            static final IdFileStore instance = new IdFileStore();
        }
    }

    // Guards id creation across processes with an exclusive lock on the id file
    private static abstract class LockFileHelper {

        /**
         * Static state that lock fills in and unlock clears; lockFile is resolved once and then
         * reused for every lock.
         */
        private static File lockFile = null;
        private static FileChannel lockChannel = null;
        private static FileLock fileLock = null;

        static void lock(Context context) {
            synchronized (LockFileHelper.class) {
                if (lockFile == null) {
                    lockFile = IdFileStore.getInstance().getIdFile(context);
                }
                try {
                    if (!lockFile.exists()) {
                        lockFile.createNewFile();
                    }
                    if (lockChannel == null) {
                        lockChannel = new RandomAccessFile(lockFile, "rw").getChannel();
                    }
                    // Blocks until no other process holds a lock on the file; the FileLock is kept
                    // until unlock.
                    fileLock = lockChannel.lock();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * Releases the lock before closing its channel, then nulls both so the next lock opens a
         * fresh channel.
         */
        static void unlock() {
            synchronized (LockFileHelper.class) {
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (IOException ignored) {
                    } finally {
                        fileLock = null;
                    }
                }
                if (lockChannel != null) {
                    try {
                        lockChannel.close();
                    } catch (IOException ignored) {
                    } finally {
                        lockChannel = null;
                    }
                }
            }
        }
    }
}
