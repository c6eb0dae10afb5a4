/*
 * An image, video or file message: the constructor stamps the current time, setFileInfo adds a
 * name and a readable size, and prepareVideoThumbnail fills a bitmap the view can read later.
 */
package net.garrimex.data.model.rpa.msg.base;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.format.Formatter;

import java.util.HashMap;

import net.garrimex.config.GarriMexContext;

/**
 * An image (msgType 2), video (3) or file (5); content is its local path or URL.
 */
public class FileMessage extends Message {
    private String fileName = "";
    private String fileSize = "";
    private Bitmap videoThumbnail;

    public FileMessage(int msgType, String content) {
        setMsgType(msgType);
        setContent(content);
        setTimestamp(System.currentTimeMillis());
    }

    public void setFileInfo(String fileName, long size) {
        this.fileName = fileName;
        // Formatting needs an Android context from GarriMexContext, so it must have been set
        // first, as GarriMexSupport.show does.
        this.fileSize = Formatter.formatShortFileSize(GarriMexContext.getInstance().getContext(), size);
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    @Override
    public String getQuotedContent() {
        // A quote of a file shows its name, so a file without a name is not quotable.
        return fileName;
    }

    public boolean isImageMessage() {
        return getMsgType() == 2;
    }

    public Bitmap getVideoThumbnail() {
        return videoThumbnail;
    }

    /** Reads the video's first frame; slow, so run off the main thread. */
    public void prepareVideoThumbnail() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any content starting with "http", https included, is read as a remote source with no
            // extra headers; other content as a local path.
            if (getContent().startsWith("http")) {
                retriever.setDataSource(getContent(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(getContent());
            }
            // If any step throws, videoThumbnail keeps its earlier value, null at first.
            videoThumbnail = retriever.getFrameAtTime(0);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
