/*
 * Gives a message a list of typed ranges over its text: server slices when fromJson supplied them,
 * otherwise ranges derived from content, which getLinkContent then scans for the first link.
 */
package net.garrimex.data.model.rpa.msg.base;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A message whose text carries rich parts. Without slices from the server, the text is one text
 * slice with a link slice over each web address in it.
 */
public class RichMessage extends Message {
    private static final Pattern URL = Pattern.compile("https?://[^\\s]+");
    private List<Slice> slices;

    public List<Slice> getMessageSlices() {
        if (slices != null) {
            return slices;
        }
        List<Slice> list = new ArrayList<>();
        String text = getContent();
        list.add(new Slice(1, 0, text.length(), text, "", ""));
        Matcher matcher = URL.matcher(text);
        while (matcher.find()) {
            list.add(new Slice(4, matcher.start(), matcher.end(), matcher.group(), "", ""));
        }
        return list;
    }

    public void setMessageSlices(List<Slice> slices) {
        this.slices = slices;
    }

    @Override
    public String getLinkContent() {
        for (Slice slice : getMessageSlices()) {
            // Types 4 and 6 both count as links; the first in list order wins, and for derived
            // slices that is the earliest address.
            if (slice.getType() == 4 || slice.getType() == 6) {
                return slice.getContent();
            }
        }
        return "";
    }

    /**
     * A range of the text: type 1 text, 2 image, 3 video, 4 and 6 link, 5 attachment; content is
     * the text, address or file URL.
     */
    public static class Slice {
        private final int type;
        private final int start;
        private final int end;
        private final String content;
        private final String fileName;
        private final String fileSize;

        public Slice(int type, int start, int end, String content, String fileName, String fileSize) {
            this.type = type;
            this.start = start;
            this.end = end;
            this.content = content;
            this.fileName = fileName;
            this.fileSize = fileSize;
        }

        public int getType() {
            return type;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getContent() {
            return content;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileSize() {
            return fileSize;
        }
    }
}
