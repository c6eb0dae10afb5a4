/*
 * Treats null and empty lists alike as empty.
 */
package net.garrimex.utils;

import java.util.List;

public final class ListUtil {

    private ListUtil() {
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
