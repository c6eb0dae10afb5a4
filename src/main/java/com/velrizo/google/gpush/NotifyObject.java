/*
 * Describes one local notification and turns it into one line of text and back, so it can ride in
 * an intent extra. to() writes it with Java object streams and then Base64 without line breaks.
 * from() undoes both steps and casts the result.
 */
package com.velrizo.google.gpush;

import android.app.Activity;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One local notification: its id (type), when it first fires and how often it repeats, what it
 * shows and which activity it opens. It travels in an alarm's intent as the Base64 text of its
 * serialised form (to / from).
 */
public class NotifyObject implements Serializable {
    public Integer type;
    public String title;
    public String subText;
    public String content;
    public String param;
    public Long firstTime;
    public boolean isRepeat;
    public long intervalTime;
    public int icon;
    public int largeIcon;
    public int bigLarge;
    public boolean showBigText;
    public boolean showBigLarge;
    public int importanceType;
    /**
     * Class objects are serialisable, so the target activity survives to() and from() as long as
     * the same class can be loaded on the reading side.
     */
    public Class<? extends Activity> activityClass;

    public static String to(NotifyObject notifyObject) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray so its buffered block data is flushed into
        // bytes; reading earlier could give a truncated result.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(notifyObject);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static NotifyObject from(String text) throws IOException, ClassNotFoundException {
        // No serialVersionUID is declared, so the JVM derives one from the class shape, and text
        // written before a field change can fail here with InvalidClassException.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            // Text that decodes to some other serialised type fails this cast with
            // ClassCastException.
            return (NotifyObject) in.readObject();
        }
    }

    @Override
    public String toString() {
        // Leaves out subText, param, the icons, the display flags and activityClass.
        return "NotifyObject{type=" + type + ", title=" + title + ", content=" + content + ", firstTime=" + firstTime
                + ", isRepeat=" + isRepeat + ", intervalTime=" + intervalTime + "}";
    }
}
