/*
 * Maps a tracked action index to a readable label: 100 and 205 have their own text, and any other,
 * such as 301, gives "Action 301".
 */
package net.garrimex.data.track.event.utils;

/**
 * What each tracked action index means.
 */
public final class ActionType {

    private ActionType() {
    }

    public static String getEventDesc(int index) {
        switch (index) {
            case 100:
                return "Tracking started";
            case 205:
                return "FAQ article closed";
            default:
                return "Action " + index;
        }
    }
}
