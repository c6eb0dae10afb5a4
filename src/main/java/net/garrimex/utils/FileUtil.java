/*
 * Two file helpers that turn every failure into a plain return value: reading a file's text and
 * copying a file into the app's cache folder. Neither method throws.
 */
package net.garrimex.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtil {

    private FileUtil() {
    }

    /** The file's text, "" when it can't be read. */
    public static String getContentFromFile(String path) {
        try {
            // Reads the whole file into memory and decodes it as UTF-8.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** Copies the file into the cache folder under the new name; null when that fails. */
    public static File copyAndRenameFile(Context context, String path, String newName) {
        File target = new File(context.getCacheDir(), newName);
        try {
            // A cached file with the same name is overwritten.
            Files.copy(new File(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return target;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
