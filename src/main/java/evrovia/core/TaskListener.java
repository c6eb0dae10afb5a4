/*
 * Receives a plug-in's outcome: onSuccess with the result text, or onFailure with an error.
 */
package evrovia.core;

/**
 * How a plug-in's result reaches its host: the result JSON, or the reason it failed.
 */
public interface TaskListener {
    void onSuccess(String result);

    void onFailure(String error);
}
