/*
 * Keeps one process-wide manager that holds the camera, and init must run before get returns it.
 * openDriver opens the camera onto a surface, and startPreview and stopPreview switch the preview
 * on and off. requestPreviewFrame registers a one-shot callback that only takes effect while
 * previewing, and closeDriver stops the preview and releases the camera.
 */
package com.galmera.google.zxing.camera;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera: opens the back camera onto the preview surface and hands preview frames
 * to the decoder on request.
 */
public class CameraManager {
    /**
     * Set once by init; get returns null until then.
     */
    private static CameraManager cameraManager;
    private Camera camera;
    private boolean previewing;

    public static void init(Application application) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera, hence the check.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback first keeps a pending frame request from firing after
            // the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to the callback, once. */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }
}
