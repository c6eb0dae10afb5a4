/*
 * Contract a plug-in implements: it collects string parameters, runs with a context, reports to a
 * TaskListener, and identifies itself by name and version.
 */
package evrovia.base;

import android.content.Context;

import evrovia.core.TaskListener;

/**
 * A plug-in that a host creates by its no-argument constructor, hands parameters and executes.
 */
public abstract class BasePlugin {
    public abstract void putParam(String key, String value);

    public abstract void execute(Context context, TaskListener listener);

    public abstract String name();

    public abstract String version();
}
