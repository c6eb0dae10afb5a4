/*
 * Runnable that passes a GLRequest and its start time to GLRequest.reportNullResponse, which
 * reports the null body and then calls onFailure(null).
 */
package com.galmera.android.utils.net;

public final class GLRequestNullResponseTask implements Runnable {
    public final GLRequest request;
    public final long startTime;

    public GLRequestNullResponseTask(GLRequest request, long startTime) {
        this.request = request;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        GLRequest.reportNullResponse(this.request, this.startTime);
    }
}
