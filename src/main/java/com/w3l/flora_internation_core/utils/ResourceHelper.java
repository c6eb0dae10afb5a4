/*
 * Resolves an id from a dotted reference of the form prefix.type.name, such as R.drawable.icon. It
 * returns 0 when the text is null, has fewer than three parts, or names no resource.
 */
package com.w3l.flora_internation_core.utils;

import android.content.Context;

public final class ResourceHelper {

    private ResourceHelper() {

    }

    /**
     * 获取资源id
     *
     * @param context  context
     * @param resource <prefix>.<type>.<name>
     * @return 资源ID
     */
    public static int getId(Context context, String resource) {
        if (resource != null) {
            // The limit of 3 keeps any further dots inside the name part, so "R.string.a.b" gives
            // type string and name a.b.
            String[] split = resource.split("\\.", 3);
            if (split.length == 3) {
                return context.getResources().getIdentifier(split[2], split[1], context.getPackageName());
            }
        }
        return 0;
    }

}
