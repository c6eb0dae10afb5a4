/*
 * Holds what PreviewActivity shows: a URL, a file name, a size and whether the file is an image.
 * Instances come only from the static get factories, which fill in defaults, and the fields never
 * change after that.
 */
package net.garrimex.ui.preview.data;

import java.util.Locale;

/**
 * What the preview screen shows: an image, or a file offered for download.
 */
public class PreviewInfo {
    private final String url;
    private final String fileName;
    private final long fileSize;
    private final boolean image;

    /**
     * Private so that instances come only from the get factories.
     */
    private PreviewInfo(String url, String fileName, long fileSize, boolean image) {
        this.url = url;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.image = image;
    }

    /** An image. */
    public static PreviewInfo get(String url) {
        // An empty name and a size of 0 make PreviewActivity show no size text.
        return get(url, "", 0L, true);
    }

    /** An image when the name ends like one, else a file. */
    public static PreviewInfo get(String url, String fileName) {
        // fileName must not be null. The name is lower-cased with Locale.ROOT before matching, so
        // "Shot.JPG" counts as an image, while "a.jpg.zip" does not because the extension must end
        // the name.
        return get(url, fileName, 0L, fileName.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|webp|bmp)$"));
    }

    public static PreviewInfo get(String url, String fileName, long fileSize, boolean image) {
        return new PreviewInfo(url, fileName, fileSize, image);
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isImage() {
        return image;
    }
}
