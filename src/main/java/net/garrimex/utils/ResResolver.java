/*
 * Resolves layouts, view ids, drawables and strings by their resource names through
 * ResourceFinder. Every lookup uses the context that GarriMexContext holds, so callers pass names
 * rather than R constants.
 */
package net.garrimex.utils;

import com.w3l.flora_internation_core.utils.ResourceFinder;

import net.garrimex.config.GarriMexContext;

/**
 * Looks the help desk's resources up by name in the app package; 0 for a name that is not there.
 */
public final class ResResolver {

    private ResResolver() {
    }

    public static int getLayoutId(String name) {
        return ResourceFinder.getLayoutId(GarriMexContext.getInstance().getContext(), name);
    }

    public static int getViewId(String name) {
        return ResourceFinder.getId(GarriMexContext.getInstance().getContext(), name);
    }

    public static int getDrawableId(String name) {
        return ResourceFinder.getDrawableId(GarriMexContext.getInstance().getContext(), name);
    }

    public static String getString(String name) {
        return ResourceFinder.getString(GarriMexContext.getInstance().getContext(), name);
    }
}
