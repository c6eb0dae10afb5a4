/*
 * Static file helpers: delete a file along with its parent folder if that folder is left empty,
 * test for existence, read a whole file into a String, rename, overwrite a file under the app's
 * internal files folder, and append a line to a file on external storage. They share no state.
 * Only the external append runs on a background executor; the other methods work on the caller's
 * thread.
 */
package com.galmera.google.utils;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.tellanix.ghomelog.util.ExecutorUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    /**
     * --------------------------------------
     * 方法说明
     * - 删除文件，父目录为空时一并删除
     * ---------
     *
     * @param file
     */
    public static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        // The result of delete is ignored; the parent is checked either way and removed only if it
        // now has no entries.
        file.delete();
        File parentFile = file.getParentFile();
        // 如果当前父目录为空目录，则删除
        if (isDirectoryEmpty(parentFile)) {
            parentFile.delete();
        }
    }

    /**
     * --------------------------------------
     * 方法说明
     * - 判断目录是否为空目录
     * ---------
     *
     * @param directory
     */
    public static boolean isDirectoryEmpty(File directory) {
        // list() returns null for a path that is not a directory or cannot be read, so a plain
        // file counts as not empty.
        return directory.exists() && directory.list() != null && directory.list().length == 0;
    }


    public static boolean isFileExist(String fileName) {
        Log.i("FileUtil", "isFileExist, fileName: " + fileName);
        File file = new File(fileName);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    public static String readFileAsString(String fileName, String charSet) throws IOException {
        InputStream is = new FileInputStream(fileName);
        try {
            int bufSize = is.available();
            // The buffer starts at the larger of 4096 and the byte count available() reports.
            byte[] buf = new byte[bufSize < 4 * 1024 ? 4 * 1024 : bufSize];
            int total = 0;
            while (true) {
                // Whenever fewer than 4096 bytes are free, the buffer doubles and the bytes read
                // so far are copied over. For a 10000-byte file the buffer starts at 10000; once
                // the file is read no space is left, so it grows to 20000, and the next read
                // returns -1 and ends the loop.
                if (buf.length - total < 4 * 1024) {
                    byte[] tmp = new byte[buf.length * 2];
                    System.arraycopy(buf, 0, tmp, 0, total);
                    buf = tmp;
                }
                int len = is.read(buf, total, buf.length - total);
                if (len <= 0) {
                    break;
                }
                total += len;
            }
            // A null charSet decodes with the platform's default charset.
            return charSet != null ? new String(buf, 0, total, charSet) : new String(buf, 0, total);
        } finally {
            is.close();
        }
    }

    public static void renameFile(File oldFile, File newFile) {
        if(oldFile == null){
            return;
        }
        if(oldFile.equals(newFile)) {
            return;
        }
        // A null newFile or a failed rename is passed to renameTo without a check, and its boolean
        // result is dropped.
        oldFile.renameTo(newFile);
    }

    public static void writeFile(Context context, String fileName, String content) {
        // The full content is logged along with the name.
        Log.i("FileUtil", "writeFile, fileName: " + fileName + ", content: " + content);
        // The file sits under the app's internal files folder; a fileName with subfolders gets
        // them made by mkdirs below.
        String path = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        File file = new File(path);

        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Replaces any earlier content; getBytes uses the platform's default charset, and IO
            // errors are only printed, never thrown.
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(content.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeFileSD(Context context, String fileName, String logContent) {
        // 在SD卡创建一个目录
        String mFileRoot = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath() + File.separator + "GGHome";
        File newdir = new File(mFileRoot);
        // 如果没有则创建
        if (!newdir.exists()) {
            newdir.mkdirs();
        }
        // 创建log文件
        File file = new File(mFileRoot, fileName);
        // 创建线程，执行写入文件
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                BufferedWriter bufferedWrite = null;
                try {
                    // Opening the FileWriter with true appends, so each call adds logContent plus
                    // a line break to the end of the file.
                    bufferedWrite = new BufferedWriter(new FileWriter(file, true));
                    bufferedWrite.write(logContent);
                    bufferedWrite.newLine();
                    bufferedWrite.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedWrite != null) {
                        try {
                            bufferedWrite.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }
}
